/*
 * Lists downloadable fonts; each row's button is in one of three states: in use, downloading, or
 * available to use or download. The button's text and color come from two fields: current, the
 * chosen font name read from preferences when the adapter is created, and loading, the names whose
 * download is still running. Every change to either field is followed by notifyDataSetChanged.
 * Tapping a stored font makes it current and posts TypefaceChangeEvent. Tapping a missing font
 * starts download, which streams the file to disk and clears its loading mark in onError or
 * onResponse. Both callbacks toast through the activity given to setActivity, so it must be set
 * before a download ends.
 */
package com.obranix.novelmanager.adapter.read;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.droidlover.xdroidmvp.base.SimpleRecAdapter;
import cn.droidlover.xdroidmvp.event.BusProvider;

import com.bumptech.glide.Glide;
import com.obranix.novelmanager.Constant;
import com.obranix.novelmanager.R;
import com.obranix.novelmanager.activity.setting.FrontActivity;
import com.obranix.novelmanager.bean.read.FrontBean;
import com.obranix.novelmanager.event.TypefaceChangeEvent;
import com.obranix.novelmanager.utils.SharedPreferencesUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Font rows: a font not yet on the device is downloaded to Constant.PATH_TXT + name + ".ttf";
 * a downloaded one (or "系统字体", the default) is chosen with TypefaceChangeEvent, which the
 * reader applies and stores under "typeface".
 */
public class FrontAdapter extends SimpleRecAdapter<FrontBean.DataBean, FrontAdapter.ViewHolder> {

    /**
     * The built-in font needs no file, shows no size, and always counts as stored.
     */
    private static final String SYSTEM_FONT = "系统字体";

    private FrontActivity activity;
    /**
     * Read once when the adapter is created. A font chosen in this adapter updates it in memory.
     */
    private String current = SharedPreferencesUtil.getInstance().getString("typeface", SYSTEM_FONT);
    /**
     * Names of fonts being downloaded. A name in the set blocks a second download of that font and
     * shows 下载中 on its row.
     */
    private final Set<String> loading = new HashSet<>();

    public FrontAdapter(Context context) {
        super(context);
    }

    public void setActivity(FrontActivity activity) {
        this.activity = activity;
    }

    @Override
    public ViewHolder newViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_front;
    }

    private static File fontFile(String name) {
        // The file depends only on the font name, so two rows with the same name share one file.
        return new File(Constant.PATH_TXT + name + ".ttf");
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final FrontBean.DataBean bean = data.get(position);
        final String name = bean.getFont_name();
        holder.name.setText(name);
        holder.size.setText(SYSTEM_FONT.equals(name) ? "" : bean.getSize());
        // A preview URL equal to the empty string hides the image. Any other value, null included,
        // is passed to Glide.
        if ("".equals(bean.getPreview_img())) {
            holder.img.setVisibility(View.GONE);
        } else {
            holder.img.setVisibility(View.VISIBLE);
            Glide.with(context).load(bean.getPreview_img()).into(holder.img);
        }
        // Checked at bind time and captured by the click listener. A file that appears later is
        // seen only after a rebind, which onResponse triggers.
        final boolean have = SYSTEM_FONT.equals(name) || fontFile(name).isFile();
        // Order matters: in use beats downloading, which beats use or download. For example, a
        // font being fetched shows 下载中 until onResponse, then 使用.
        if (name.equals(current)) {
            holder.btn.setText("使用中");
        } else if (loading.contains(name)) {
            holder.btn.setText("下载中");
        } else {
            holder.btn.setText(have ? "使用" : "下载");
        }
        // Grey marks the rows whose button does nothing (in use or downloading), red all others.
        // onClick returns early on the same condition.
        holder.btn.setBackgroundColor(name.equals(current) || loading.contains(name) ? 0xFF999999 : 0xFFE8554E);
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (name.equals(current) || loading.contains(name)) {
                    return;
                }
                if (have) {
                    // current is set before the redraw, so the tapped row switches to 使用中 and the
                    // previously used row goes back to 使用 in one pass.
                    current = name;
                    BusProvider.getBus().post(new TypefaceChangeEvent(name));
                    notifyDataSetChanged();
                } else {
                    download(name, bean.getDown_url());
                }
            }
        });
    }

    private void download(final String name, String url) {
        // Marking the font and redrawing before the request starts makes the row show 下载中 and
        // ignore taps until a callback removes the mark.
        loading.add(name);
        notifyDataSetChanged();
        OkHttpUtils.get().url(url).build().execute(new Callback<File>() {
            @Override
            public File parseNetworkResponse(Response response, int id) throws Exception {
                // A non-success status throws before any file is written.
                if (!response.isSuccessful()) {
                    throw new Exception("HTTP " + response.code());
                }
                // Written beside the target first, so a broken download never looks like a font.
                File tmp = new File(Constant.PATH_TXT + name + ".ttf.tmp");
                InputStream in = response.body().byteStream();
                FileOutputStream out = new FileOutputStream(tmp);
                // Copies the body in 8 KB chunks until read returns -1 at its end.
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                // Both streams are closed before the rename, so the whole body is written out
                // before the file takes the .ttf name that isFile checks.
                out.close();
                in.close();
                File file = fontFile(name);
                // renameTo reports failure by returning false, so it is turned into an exception
                // here.
                if (!tmp.renameTo(file)) {
                    throw new Exception("rename");
                }
                return file;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Removing the mark and redrawing brings back 下载 on the row, so the user can tap
                // to try again.
                loading.remove(name);
                notifyDataSetChanged();
                Toast.makeText(activity, "字体下载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(File response, int id) {
                // The redraw re-checks fontFile, so the row now offers 使用. The font is not
                // switched to automatically.
                loading.remove(name);
                notifyDataSetChanged();
                Toast.makeText(activity, "下载完成", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView size;
        ImageView img;
        TextView btn;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.front_name);
            size = itemView.findViewById(R.id.front_size);
            img = itemView.findViewById(R.id.front_img);
            btn = itemView.findViewById(R.id.front_btn);
        }
    }
}
