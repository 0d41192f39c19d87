/*
 * Describes a push download as a url and a path. Type 0 means the path is used as given; any other
 * type puts it under the app's external files directory, as DownloadMessage resolves it.
 */
package com.evlarix.Interlocution.push;

import java.io.Serializable;

public class DownloadInfo implements Serializable{
    private static final long serialVersionUID = -603163567459727280L;
     public int type;
    private String path;
    private String url;
    public String getPath() {
        return path;
    }
    public void setPath(String path) {
        this.path = path;
    }
    public void setType(int type) {
        this.type = type;
    }
    public void setUrl(String url) {
        this.url = url;
    } 
    public int getType(){
        return type;
    } 
    
}
