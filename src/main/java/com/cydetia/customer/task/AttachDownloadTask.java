/*
 * Downloads one attachment over HTTP GET on a background thread and reports progress, success or
 * failure to an IAttachShowCallback, together with the View it was started for. The request comes
 * from the FileDownloadVo given to the constructor, not from execute() arguments. Its URL and
 * query map form the address, and its directory and name say where the file lands. Bytes go to a
 * .temp file that is renamed to the final name only after the stream ends, so a file under the
 * final name is a complete download. When a bitmap map is supplied, a successful download is also
 * decoded into it under the vo's file ID.
 */
package com.cydetia.customer.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import com.cydetia.customer.callback.IAttachShowCallback;
import com.cydetia.customer.util.SDCardUtil;
import com.cydetia.customer.vo.DownloadResultVo;
import com.cydetia.customer.vo.FileDownloadVo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 附件下载任务
 * 
 */
public class AttachDownloadTask extends AsyncTask<FileDownloadVo, Integer, DownloadResultVo> {
        
        /**
         * Receives onAttachLoaded, onAttachError and onProgressUpdate, all invoked from this
         * task's UI-thread hooks.
         */
        private IAttachShowCallback callback;
        /**
         * Handed back unchanged to the callback with each loaded or error result.
         */
        private View view;
        /**
         * Supplies the URL, query parameters, target directory, file name and cache key;
         * doInBackground reads this field and ignores its varargs.
         */
        private FileDownloadVo vo;
        /**
         * Optional memory cache that is filled after a successful download; it is null with the
         * three-argument constructor, and then nothing is decoded.
         */
        public Map<String, SoftReference<Bitmap>> attRefMap;
        
        /**
         * Used by the avatar loaders, so the finished image is put into the matching avatar cache.
         */
        public AttachDownloadTask(IAttachShowCallback callback, View view, FileDownloadVo vo, Map<String, SoftReference<Bitmap>> attRefMap) {
                this.callback = callback;
                this.view = view;
                this.vo = vo;
                this.attRefMap = attRefMap;
        }
        
        /**
         * Leaves attRefMap null, so onPostExecute only reports the file path.
         */
        public AttachDownloadTask(IAttachShowCallback callback, View view, FileDownloadVo vo) {
                this.callback = callback;
                this.view = view;
                this.vo = vo;
        }
        
        /* (non-Javadoc)
         * @see android.os.AsyncTask#onPreExecute()
         */
        @Override
        public void onPreExecute() {
                
                // Without usable external storage the task is cancelled before the download
                // starts, and AsyncTask then skips onPostExecute, so neither onAttachLoaded nor
                // onAttachError is called.
                if (!SDCardUtil.checkSDCardState()) {
                        cancel(true);
                } else {
                        super.onPreExecute();
                }
        }
        
        /**
         * 下载完成回调
         * @param result
         */
        @Override
        public void onPostExecute(DownloadResultVo result) {
                
                // FAIL_REQUEST (status other than 200/201), FAIL_LOCAL (any exception) and unknown
                // codes all go to onAttachError; only SUCCESS reaches onAttachLoaded.
                switch (result.mResultCode) {
                case DownloadResultVo.C_DOWNLOAD_FAIL_REQUEST:
                        callback.onAttachError(view, result.message);
                        break;
                case DownloadResultVo.C_DOWNLOAD_FAIL_LOCAL:
                        callback.onAttachError(view, result.message);
                        break;
                case DownloadResultVo.C_DOWNLOAD_SUCCESS:
                        // 下载完成
                        publishProgress(1000);
                        // The callback gets the final path first; decoding into the cache
                        // afterwards runs on the UI thread.
                        callback.onAttachLoaded(view, result.mFilePath);
                        if (attRefMap != null) {
                                // Decoding returns null for a file that is not an image, and the
                                // cache is then left unchanged.
                                Bitmap rawBitmap = BitmapFactory.decodeFile(result.mFilePath);
                                if (rawBitmap != null) {
                                        // Keyed by the vo's file ID, which the avatar loaders set
                                        // to the user ID, matching the keys they read.
                                        attRefMap.put(vo.getFileID(), new SoftReference<Bitmap>(rawBitmap));
                                }
                        }
                        break;
                default:
                        callback.onAttachError(view, result.message);
                        
                }
                super.onPostExecute(result);
        }
        
        /**
         * 更新图片下载进度
         */
        @Override
        public void onProgressUpdate(Integer... values) {
                
                // Only the first value is forwarded: 0 to 100 from the copy loop, or the 1000
                // published from onPostExecute on success.
                callback.onProgressUpdate(values[0]);
                super.onProgressUpdate(values);
        }
        
        /*
         * (non-Javadoc)
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        public DownloadResultVo doInBackground(FileDownloadVo... downloads) {
                
                // Every exit below sets mResultCode, apart from the early null return.
                DownloadResultVo result = new DownloadResultVo();
                
                try {
                        StringBuilder urlBuilder = new StringBuilder();
                        urlBuilder.append(vo.getRequestUrl());
                        HashMap<String, Object> requestDataMap = vo.getRequestDataMap();
                        String url;
                        // The query is built by plain concatenation in the map's iteration order.
                        // For {userID=u1, size=2} the address becomes base?userID=u1&size=2 (or
                        // the reverse order), and the trailing & is then cut.
                        if (requestDataMap != null && requestDataMap.size() > 0) {
                                urlBuilder.append("?");
                                for (Map.Entry<String, Object> entry : requestDataMap.entrySet()) {
                                        urlBuilder.append(entry.getKey() + "=" + entry.getValue() + "&");
                                }
                                // 去掉末尾多余的 &
                                url = urlBuilder.substring(0, urlBuilder.length() - 1);
                        } else {
                                url = urlBuilder.toString();
                        }
                        
                        if (url == null) {
                                result = null;
                                return result;
                        }
                        
                        // 创建一个URL对象
                        URL urlObj = new URL(url);
                        HttpURLConnection conn = (HttpURLConnection)urlObj.openConnection();
                        // Both connect and read time out after 30 s; a timeout surfaces as an
                        // exception and ends as FAIL_LOCAL.
                        conn.setReadTimeout(30 * 1000);// 超时30s
                        conn.setConnectTimeout(30 * 1000);
                        conn.setRequestMethod("GET");
                        conn.connect();
                        int status = conn.getResponseCode();
                        // Only 200 and 201 count as success; any other status marks FAIL_REQUEST
                        // and leaves mFilePath unset.
                        if ((status != HttpURLConnection.HTTP_OK) && status != HttpURLConnection.HTTP_CREATED) {
                                result.mResultCode = DownloadResultVo.C_DOWNLOAD_FAIL_REQUEST;
                                conn.disconnect();
                        } else {
                                // This is -1 when the server sends no length, which suppresses
                                // progress below.
                                int max = conn.getContentLength();
                                InputStream inStream = conn.getInputStream();
                                
                                File path = new File(vo.getFilePath());
                                // The mkdirs result isn't checked, so a directory that can't be
                                // created shows up when the output stream opens, as FAIL_LOCAL.
                                if (!path.exists()) {
                                        path.mkdirs();
                                }
                                
                                // The .temp suffix keeps the final name, which the loaders test
                                // with exists(), absent until the whole body is copied.
                                File file = new File(path, vo.getFileName() + ".temp");
                                // Both the temp name and the final name must resolve inside the
                                // target directory, because the temp file is renamed later. A name
                                // such as ../x is refused with an IOException that the outer catch
                                // turns into FAIL_LOCAL.
                                if (!isInsideDir(path, file) || !isInsideDir(path, new File(path, vo.getFileName()))) {
                                        inStream.close();
                                        conn.disconnect();
                                        throw new IOException("invalid file name: " + vo.getFileName());
                                }
                                FileOutputStream outStream = new FileOutputStream(file.getAbsolutePath());
                                
                                int len = 0;
                                // Copies in 1 KB chunks and flushes after each write.
                                byte[] buf = new byte[1024];
                                int sum = 0;
                                try {
                                        while ((len = inStream.read(buf)) != -1) {
                                                outStream.write(buf, 0, len);
                                                outStream.flush();
                                                
                                                sum += len;
                                                // The fraction is rounded to two decimals with US
                                                // symbols so that Float.parseFloat can read it in
                                                // locales that use a decimal comma. For example, sum
                                                // 512 of max 2048 gives "0.25" and progress 25.
                                                DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
                                                String sumStr = df.format((float)sum / max);
                                                float s = Float.parseFloat(sumStr);
                                                int p = (int)(s * 100);
                                                // Without a content length (-1) no progress is shown.
                                                if (max > 0) {
                                                        publishProgress(p);
                                                }
                                        }
                                } catch (IOException e) {
                                        // A download that breaks off leaves no part file behind.
                                        file.delete();
                                        conn.disconnect();
                                        // Rethrown after cleanup so that the outer catch records
                                        // FAIL_LOCAL.
                                        throw e;
                                } finally {
                                        // Runs on success and on failure, closing the output
                                        // before the input.
                                        outStream.close();
                                        inStream.close();
                                }
                                
                                File picFile = new File(path, vo.getFileName());
                                if (file != null) {
                                        // Moves the completed temp file to its final name in the
                                        // same directory.
                                        file.renameTo(picFile);
                                }
                                
                                conn.disconnect();
                                
                                // The reported path is the absolute path of the final name.
                                result.mFilePath = picFile.getAbsolutePath();
                                result.mResultCode = DownloadResultVo.C_DOWNLOAD_SUCCESS;
                        }
                } catch (Exception e) {
                        // Any exception in building the URL, requesting or copying, including the
                        // invalid-name check, ends here as FAIL_LOCAL with a fixed user message.
                        e.printStackTrace();
                        result.mResultCode = DownloadResultVo.C_DOWNLOAD_FAIL_LOCAL;
                        result.message = "下载错误，请稍候再试";
                }
                
                return result;
        }
        
        /**
         * Compares canonical paths, so .. segments and symbolic links are resolved first.
         * Appending a separator to the base keeps a sibling such as /data/avatarX from passing as
         * a child of /data/avatar.
         */
        private static boolean isInsideDir(File dir, File file) throws IOException {
                String base = dir.getCanonicalPath();
                if (!base.endsWith(File.separator)) {
                        base += File.separator;
                }
                return file.getCanonicalPath().startsWith(base);
        }
}
