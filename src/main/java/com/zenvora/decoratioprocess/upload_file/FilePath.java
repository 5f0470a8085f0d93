/*
 * Describes one stored file by its server path and type; getFullUrl turns the path into a full
 * address through ImageLoadUtils.
 */
package com.zenvora.decoratioprocess.upload_file;

import com.zenvora.decoratioprocess.utils.ImageLoadUtils;

import java.io.Serializable;

/**
 * 服务器上的一个文件：url 为服务器相对路径，fileType 1 图片、2 视频
 */
public class FilePath implements Serializable {
    private String url;
    private int fileType;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getFullUrl() {
        // A null url, or one already starting with http, comes back unchanged.
        return ImageLoadUtils.createAbsoluteUrl(url);
    }
}
