// Stand-in for JChineseConvertor's taobe.tec.jcc.JChineseConvertor (not served): traditional to
// simplified Chinese, handed on to opencc4j.
package taobe.tec.jcc;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

import java.io.IOException;

public class JChineseConvertor {
    private static JChineseConvertor instance;

    public static synchronized JChineseConvertor getInstance() throws IOException {
        // Nothing here ever throws the declared IOException, unlike the library, whose instance
        // reads its conversion table and can fail.
        if (instance == null) instance = new JChineseConvertor();
        return instance;
    }

    public String t2s(String text) {
        return ZhConverterUtil.toSimple(text);
    }
}
