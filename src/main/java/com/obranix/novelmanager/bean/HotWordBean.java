package com.obranix.novelmanager.bean;

import com.obranix.novelmanager.bean.base.Base;

import java.util.List;

/**
 * Reply of the hot-words call: {result, msg, data:["word", ...]}.
 */
public class HotWordBean extends Base {

    private String result;
    private String msg;
    /**
     * Null when the reply has no data array.
     */
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
