/*
 * Streams an HTTP response body into a local file whose folder depends on the download item's type
 * and whose name comes from its attachment id. Progress goes to an Android Handler: 1000 at start,
 * 1002 with a percentage as it runs, 1003 if closing the input fails, and 1001 with the saved path
 * at the end. The item's abort flag is checked before each read. An aborted download deletes the
 * file and returns null. A complete one stores the path on the item and returns it.
 */
package com.cydetia.mobile.android.framework.handler;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.mobile.android.framework.model.attach.DownLoadItem;
import com.cydetia.mobile.android.tools.file.FilePathUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

@SuppressLint("HandlerLeak")
public class DownLoadHttpResponseHandler implements IHttpResponseHandler<String> {
  /**
   * Read chunk of 4 KB; when the content length is known, the last read shrinks to the bytes still
   * owed.
   */
  private static final int buffer_size = 4 * 1024;
  
  private DownLoadItem     downLoadItem;
  
  private Handler          handler;
  
  public DownLoadHttpResponseHandler(DownLoadItem downLoadItem, Handler handler) {
    this.downLoadItem = downLoadItem;
    this.handler = handler;
  }
  
  @Override
  public String handle(HttpResponse httpResponse) throws AppException {
    File downloadPathFile = null;
    
    // 100 附件, 200 头像, 300 图片, 400 声音
    switch (downLoadItem.getType()) {
      case DownLoadItem.C_iDownloadType_Plain:
        // A type matching no case leaves the folder null, and it is passed to findFile unchanged.
        downloadPathFile = FilePathUtil.getDownloadAttachFolder();
        break;
      case DownLoadItem.C_iDownloadType_Avatar:
        // Avatars and pictures get a folder chosen from the item's getAttSiz value.
        downloadPathFile = FilePathUtil.getDownloadAvatarFolder(downLoadItem.getAttSiz());
        break;
      case DownLoadItem.C_iDownloadType_PicImage:
        downloadPathFile = FilePathUtil.getDownloadPictureFolder(downLoadItem.getAttSiz());
        break;
      case DownLoadItem.C_iDownloadType_Sound:
        downloadPathFile = FilePathUtil.getDownloadSoundFolder();
        break;
    }
    
    String suffix = "def";// 没有后缀名用这个充当
    
    String fileName = downLoadItem.getFileName();
    
    if (fileName != null && fileName.lastIndexOf(".") >= 0) {
      // The suffix keeps its dot: "report.pdf" with attachment id 42 gives "42.pdf". A name
      // without a dot gives "42def".
      suffix = fileName.substring(fileName.lastIndexOf("."));
    }
    
    // The same attachment always maps to the same name, so an old copy is deleted before writing.
    // If findFile returns null, nothing is downloaded but 1001 is still sent.
    File file = FileUtil.findFile(downloadPathFile, downLoadItem.getAttId() + suffix);
    
    if (null != file) {
      if (file.exists()) {
        file.delete();
      }
      
      BufferedInputStream bis = null;
      BufferedOutputStream bos = null;
      try {
        // 开始下载
        handler.sendEmptyMessage(1000);
        
        HttpEntity httpEntity = httpResponse.getEntity();
        InputStream is = httpEntity.getContent();
        
        int alreadyRead = 0;
        // An unknown length gives -1. The buffer then never shrinks, and the percentage stays
        // negative, so no 1002 message is sent.
        int total = (int) httpEntity.getContentLength();
        boolean readFlag = true;
        
        bis = new BufferedInputStream(is);
        bos = new BufferedOutputStream(new FileOutputStream(file));
        
        int byteCount = 0;
        double result = 0;
        double lastResult = 0;
        byte[] buffer = new byte[buffer_size];
        while (readFlag && !downLoadItem.isAborted()) {
          // Example: total 10000 with 8192 already read leaves 1808, so the buffer becomes 1808
          // bytes. Once everything is read the difference is 0, the buffer is kept, and the next
          // read returns -1.
          if (total - alreadyRead < buffer_size && total - alreadyRead > 0) {
            buffer = new byte[total - alreadyRead];
          }
          
          // End of stream (-1) or a zero-byte read stops the loop.
          if ((byteCount = bis.read(buffer)) > 0) {
            bos.write(buffer, 0, byteCount);
            alreadyRead += byteCount;
            
            result = (alreadyRead * 100f) / total;
          } else {
            readFlag = false;
          }
          
          // 进度每增加超过 5% 通知一次
          if (5 + lastResult < result) {
            Message message = new Message();
            message.what = 1002;
            message.arg1 = (int) result;
            handler.sendMessage(message);
            lastResult = result;
          }
        }
        
      } catch (MalformedURLException e) {
        // MalformedURLException extends IOException, so this clause must stay first. Errors here
        // are thrown, so no path is recorded and no 1001 is sent; the caller reports them.
        throw new AppException(ErrorCode.e8001, "下载地址错误");
      } catch (IOException e) {
        // The partial file goes, so no later lookup takes it for a finished download.
        file.delete();
        throw new AppException(ErrorCode.e8001, "存储下载文件错误");
      } finally {
        // resource close
        if (bis != null) {
          try {
            bis.close();
          } catch (IOException e) {
            // A failed input close is only reported as message 1003; the method carries on.
            AppException error = new AppException(ErrorCode.e8001, "下载文件错误");
            
            Message message = new Message();
            message.what = 1003;
            message.obj = error;
            handler.sendMessage(message);
          }
        }
        
        // Closing flushes the buffered bytes; a failed close is thrown like a failed write.
        if (bos != null) {
          try {
            bos.close();
          } catch (IOException e) {
            file.delete();
            throw new AppException(ErrorCode.e8001, "下载文件错误");
          }
        }
      }
      
      // An aborted download records no path and sends no 1001.
      if (downLoadItem.isAborted()) {
        // 中断下载。删除文件
        if (file.exists()) {
          file.delete();
        }
        return null;
      }

      downLoadItem.setFilePath(file.getPath());
    }
    
    // 下载完成
    Message message = new Message();
    // Sent after success. If file was null, it carries the item's earlier path.
    message.what = 1001;
    message.obj = downLoadItem.getFilePath();
    handler.sendMessage(message);
      
    // Returns the same path that message 1001 carried.
    return downLoadItem.getFilePath();
    
  }
}
