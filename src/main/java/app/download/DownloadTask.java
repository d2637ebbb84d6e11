/*
 * Describes one file to fetch: its local destination path, a file name matched against batches, an
 * OSS key, and an optional download URL that is already resolved. It also holds a retry counter
 * that both downloader and manager change. fail and success forward the outcome to the listener
 * set beforehand and do nothing when none is set.
 */
package app.download;

public class DownloadTask{
    private String path;
    private String name;
    private String key;
    private String url;
    public int retryCount;//重试次数
    public interface TaskListener{
        void onFailed(DownloadTask task,String error);

        void onSuccess(DownloadTask task);
    }

    private TaskListener listener;

    public DownloadTask(String path, String name, String key, String url) {
        this.path = path;
        this.name = name;
        this.key = key;
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }


    public String getUrl() {
        return url;
    }


    public void fail(String error) {
        if (listener != null) {
            listener.onFailed(this,error);
        }
    }

    public void success() {
        if (listener != null) {
            listener.onSuccess(this);
        }
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }
}
