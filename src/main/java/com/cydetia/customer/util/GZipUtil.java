/*
 * Reads an HTTP response body as a UTF-8 string, gunzipping it first when the Content-Encoding
 * header mentions gzip and otherwise letting EntityUtils read it.
 */
package com.cydetia.customer.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;

/**
 * GZip数据解压
 * 
 */
public class GZipUtil {
        
        /**
         * 从网络中获取字符串数据
         * @param response 服务器返回的response数据
         * @return 得到的字符串
         * @throws IllegalStateException
         * @throws UnsupportedEncodingException
         * @throws IOException
         */
        public static String getContent(HttpResponse response) throws IllegalStateException, UnsupportedEncodingException, IOException {
                
                String content = null;
                
                // A null response gives a null string rather than an exception.
                if (response == null) {
                        return content;
                }
                
                Header header = response.getFirstHeader("Content-Encoding");
                // The match is a case-insensitive substring test, so any header value containing
                // gzip takes the decompressing path.
                if (header != null&&!StringUtil.isEmpty(header.getValue()) && header.getValue().toLowerCase().indexOf("gzip") > -1) {
                        // Starts at 4 KB and grows as chunks are appended.
                        ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(1024 * 4);
                        GZIPInputStream gZIPInputStream = new GZIPInputStream(response.getEntity().getContent());
                        byte[] tmp = new byte[1024 * 4];
                        int l;
                        try {
                                while ((l = gZIPInputStream.read(tmp)) != -1) {
                                        byteArrayBuffer.append(tmp, 0, l);
                                }
                        } finally {
                                // Also closes the entity's stream, which frees the connection.
                                gZIPInputStream.close();
                        }
                        // Decoded only after the whole body is buffered, so a multibyte character
                        // split across reads stays intact.
                        content = new String(byteArrayBuffer.toByteArray(), "utf-8");
                } else {
                        // UTF-8 is only the fallback when the entity declares no charset; a
                        // declared charset takes precedence.
                        content = EntityUtils.toString(response.getEntity(), "UTF-8");
                }
                
                return content;
        }
}
