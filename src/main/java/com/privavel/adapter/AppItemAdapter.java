/*
 * Binds a list of app entries to list rows that show the app's name, version, icon, a status badge
 * and download progress, and filters the rows by a case-insensitive substring of the app name.
 * getView reuses one ViewHolder per row, and initHolderData looks up the OkDownload task keyed by
 * download URL plus version. When that task exists, it registers a listener that pushes progress
 * into that holder. Two lists are kept: mList is what the rows show, and backitems is the full set
 * the filter searches. When a download finishes inside AppStoreActivity, a DownloadFinishTask runs
 * on a new thread.
 */
package com.privavel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.privavel.R;
import com.privavel.activity.AppStoreActivity;
import com.privavel.base.MyApplication;
import com.privavel.bean.APPItemInfo;
import com.privavel.bean.DownloadInfo;
import com.privavel.task.DownloadFinishTask;
import com.privavel.util.APPInfoTool;
import com.privavel.util.Logger;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppItemAdapter extends BaseViewAdapter<APPItemInfo> implements Filterable {

    public static Logger logger = Logger.getInstance();
    /**
     * Full unfiltered list that the filter searches; publishResults replaces only mList, so
     * clearing the query brings every entry back from here.
     */
    public List<APPItemInfo> backitems = null;
    public ItemFilter mFilter;
    public Context mContext;
    /**
     * Icons of installed apps keyed by package name, filled on first bind so later binds of the
     * same package skip the APPInfoTool lookup.
     */
    public Map<String, Drawable> mIcons = new HashMap<String, Drawable>();

    /**
     * Static because the static ViewHolder reads it; each constructor call replaces it with a
     * percent format that has at least two fraction digits, so a fraction of 0.4567 formats as
     * 45.67% (locale symbols may differ).
     */
    public static NumberFormat numberFormat;
    public APPInfoTool mAPPInfoTool;

    public AppItemAdapter(Context context, List<APPItemInfo> items) {
        super(context, items);
        mContext = context;
        backitems = items;
        mAPPInfoTool = new APPInfoTool(mContext);

        numberFormat = NumberFormat.getPercentInstance();
        numberFormat.setMinimumFractionDigits(2);
    }

    @Override
    public Filter getFilter() {
        // Created lazily on first request and then reused, so one ItemFilter serves every
        // filtering call.
        if (mFilter == null) {
            mFilter = new ItemFilter();
        }
        return mFilter;
    }

    /**
     * Looks up the row's child views once per inflated row; rebinding a recycled row then reuses
     * these references.
     */
    private void initHolder(ViewHolder holder, View view) {
        holder.versionText = (TextView) view.findViewById(R.id.vers_text);
        holder.iconView = (ImageView) view.findViewById(R.id.icon_left);
        holder.badgeView = (ImageView) view.findViewById(R.id.badge_view);
        holder.nameText = (TextView) view.findViewById(R.id.name_text);
        holder.progressBar = (ProgressBar) view.findViewById(R.id.pb);
        holder.speedText = (TextView) view.findViewById(R.id.text);
    }

    @SuppressLint("NewApi")
    private void initHolderData(ViewHolder holder, int position) {
        APPItemInfo item = mList.get(position);
        // Task key is the trimmed download URL with the version appended, for example URL
        // "u/a.apk" and version 3 give "u/a.apk3"; the same key must be used wherever the task was
        // created for the lookup to succeed.
        String taskUrl = item.mDownloadURL.trim() + item.mDownloadVer;
        DownloadTask task = OkDownload.getInstance().getTask(taskUrl);
        // Stored on the holder so progress callbacks can check which key the row was bound to most
        // recently.
        holder.taskUrl = taskUrl;
        if (task != null) {
            task.register(new DownloadTaskListener(taskUrl, holder));
        }
        // The entry whose package equals AppStoreActivity.sPaidPkgname gets the paid icon and
        // hides version, badge and progress; a recycled row may still hold the previous row's
        // text, so the speed text is cleared too.
        if (AppStoreActivity.sPaidPkgname.equals(item.mPkgName)) {
            holder.nameText.setText("" + item.mAppName);
            holder.iconView.setImageResource(R.drawable.paid);
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.speedText.setText("");
            holder.versionText.setVisibility(View.INVISIBLE);
            holder.badgeView.setVisibility(View.INVISIBLE);
        } else {
            // Makes version and badge visible again, because this holder may have been used for
            // the paid entry, which hid them.
            holder.versionText.setVisibility(View.VISIBLE);
            holder.badgeView.setVisibility(View.VISIBLE);
            holder.nameText.setText("" + item.mAppName);
            // Icon order: the item's own drawable first; else, for an installed app, the mIcons
            // cache, then APPInfoTool; else the remote icon URL through Glide with the launcher
            // icon as placeholder.
            if (item.mDrawableIcon == null) {
                logger.info("getView: navigation.mDrawableIcon is null");
                if (item.mInstallStatus) {
                    Drawable drawable = mIcons.get(item.mPkgName);
                    if (drawable == null) {
                        drawable = mAPPInfoTool.getAppIcon(item.mPkgName);
                        // Saved in both the cache and the item, so the next bind of this item
                        // takes the direct drawable path.
                        mIcons.put(item.mPkgName, drawable);
                        item.mDrawableIcon = drawable;
                        holder.iconView.setImageDrawable(item.mDrawableIcon);
                    } else {
                        holder.iconView.setImageDrawable(drawable);
                    }
                } else {
                    // A null, empty or all-space icon URL falls back to the launcher icon without
                    // any network load.
                    if (item.mIconURL == null || item.mIconURL.trim().length() == 0) {
                        holder.iconView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_launcher));
                    } else {
                        Glide.with(mContext).load(item.mIconURL.trim())
                                .placeholder(R.drawable.ic_launcher)
                                .into(holder.iconView);
                    }
                }
            } else {
                holder.iconView.setImageDrawable(item.mDrawableIcon);
            }
            holder.versionText.setText("V:" + item.mDownloadVer);
            holder.progressBar.setProgress(item.mDownloadProg);
            holder.speedText.setText("");
            // Badge rule: installed with an update shows new_, installed without an update shows
            // the open badge or none, and not installed shows the download badge.
            if (item.mInstallStatus) {
                // For an installed app without an update, the open badge is set only when
                // mLocalVer is nonzero. With 0 the badge is cleared, so a recycled row shows none.
                if (!item.mHasNew) {
                    if (item.mLocalVer != 0) {
                        holder.badgeView.setImageResource(R.drawable.apk_open);
                    } else {
                        holder.badgeView.setImageDrawable(null);
                    }
                } else {
                    holder.badgeView.setImageResource(R.drawable.new_);
                }
            } else {
                holder.badgeView.setImageResource(R.drawable.app_down);
            }

            // The bar is visible only while the item is flagged as downloading; a recycled row
            // left visible by another item is hidden here.
            if (item.mIsDownloading) {
                holder.progressBar.setVisibility(View.VISIBLE);
            } else {
                holder.progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        ViewHolder holder;
        // A new row is inflated and its holder is stored as the view's tag; a recycled view
        // returns its stored holder instead.
        if (convertView == null) {
            holder = new ViewHolder();

            view = mInflater.inflate(R.layout.item_app_left, null);
            initHolder(holder, view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Data is rebound on every call, since a recycled view still shows whatever row used it
        // last.
        initHolderData(holder, position);
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Replaces both the shown list and the searched list, so later filtering works on the new
     * data; a filter already in effect is not reapplied here.
     */
    public void notifyDataSetChanged(List<APPItemInfo> items) {
        mList = items;
        backitems = items;
        super.notifyDataSetChanged();
    }

    /**
     * Holds one row's view references and the task key of its latest bind.
     */
    static class ViewHolder {
        public ImageView iconView;
        public ImageView badgeView;
        public TextView nameText;
        public TextView versionText;
        public ProgressBar progressBar;
        public TextView speedText;
        public String taskUrl;

        /**
         * Formats current and total size, logs the status and writes speed and percentage into
         * speedText. Only LOADING fills in speed, so other states show for example "/s 45.67%".
         */
        public void updateProgress(Progress progress) {
            String currentSize = Formatter.formatFileSize(MyApplication.getInstance(), progress.currentSize);
            String totalSize = Formatter.formatFileSize(MyApplication.getInstance(), progress.totalSize);
            String speed = "";
            logger.info("" + progress.fileName);
            logger.info(currentSize + "/" + totalSize);
            logger.info(String.format("优先级：%s", progress.priority));
            switch (progress.status) {
                case Progress.NONE:
                    logger.info("progress NONE");
                    break;
                case Progress.PAUSE:
                    logger.info("progress PAUSE");
                    break;
                case Progress.ERROR:
                    logger.info("progress ERROR");
                    break;
                case Progress.FINISH:
                    logger.info("progress FINISH");
                    break;
                case Progress.LOADING:
                    speed = Formatter.formatFileSize(MyApplication.getInstance(), progress.speed);
                    logger.info(String.format("%s/s", speed));
                    break;
                case Progress.WAITING:
                    logger.info("progress WAITING");
                    break;
            }
            String fraction = numberFormat.format(progress.fraction);
            logger.info(fraction);
            speedText.setText(String.format("%s/s", speed) + " " + fraction);

            // Fraction is scaled by 10000, so 0.4567 sets progress 4567.
            progressBar.setProgress((int) (progress.fraction * 10000));
        }
    }

    /**
     * Android's Filter runs performFiltering on a worker thread and publishResults on the UI
     * thread, so mList is replaced only on the UI thread.
     */
    class ItemFilter extends Filter {

        @Override
        public FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            List<APPItemInfo> nList;

            logger.info("filter:"+prefix);
            //筛选特定条件的子项,并设置给nList
            if (TextUtils.isEmpty(prefix)) {
                nList = backitems;
            } else {
                nList = new ArrayList<>();
                String prefixStr = prefix.toString();
                for (APPItemInfo itemInfo : backitems) {
                    logger.info("itemInfo:"+itemInfo.toString()+" filter:"+prefixStr);
                    // Both sides are upper-cased in the default locale, so the query "cal" matches
                    // "Calculator" anywhere in the name.
                    if (itemInfo.mAppName.toUpperCase().contains(prefixStr.toUpperCase())) {
                        nList.add(itemInfo);
                    }
                }
            }
            logger.info("filter:"+(nList!= null ? nList.size() : null));
            results.values = nList;
            results.count = nList.size();
            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            mList = (List<APPItemInfo>) results.values;
            // Zero matches call notifyDataSetInvalidated instead of notifyDataSetChanged.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Listener for one download task; its tag is the task key, and it writes progress into the
     * holder it was created with.
     */
    public class DownloadTaskListener extends DownloadListener {

        public ViewHolder viewHolder;

        public DownloadTaskListener(Object tag, ViewHolder holder) {
            super(tag);
            viewHolder = holder;
        }

        @Override
        public void onStart(Progress progress) {
            logger.info("onStart: " + progress);
        }

        @Override
        public void onProgress(Progress progress) {
            logger.info("onProgress: " + progress);
            // Compares by reference with the key stored at the holder's latest bind, and each bind
            // builds a new key string, so only the listener registered in that bind updates the
            // row.
            if (tag == viewHolder.taskUrl) {
                viewHolder.updateProgress(progress);
            }
        }

        @Override
        public void onError(Progress progress) {
            logger.info("onError: "+ progress);
            Throwable throwable = progress.exception;
            if (throwable != null) throwable.printStackTrace();

            // On error the task registered under the progress tag is looked up again and restarted
            // if it still exists.
            DownloadTask task = OkDownload.getInstance().getTask(progress.tag);
            if (task != null) {
                task.restart();
            }
        }

        @Override
        public void onFinish(File file, Progress progress) {
            logger.info("onFinish: "+ progress);

            // Finish handling runs only when the adapter's context is AppStoreActivity; the file
            // path and the progress file name, used as the package name, go to DownloadFinishTask
            // on its own thread.
            if (mContext != null && mContext instanceof AppStoreActivity) {
                DownloadInfo info = new DownloadInfo();
                info.setFilePath(progress.filePath);
                info.setPkgName(progress.fileName);
                new Thread(new DownloadFinishTask(this, info)).start();
            }
        }

        @Override
        public void onRemove(Progress progress) {
            logger.info("onRemove: " + progress);
        }
    }
}
