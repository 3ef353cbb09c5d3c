package com.raltevik.sunarp.model;

import java.util.List;

/**
 * Outcome of one call to the content server: whether it worked, its message, the RIDC client it
 * created (kept as Object, callers cast it to IdcClient) and the content items it returned.
 */
public class Response {
    private boolean                 successful;
    private String                  message;
    private Object                  idcClient;
    private List<Content>           content;

    public boolean isSuccessful() {
        return successful;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getIdcClient() {
        return idcClient;
    }

    public void setIdcClient(Object idcClient) {
        this.idcClient = idcClient;
    }

    public List<Content> getContent() {
        return content;
    }

    public void setContent(List<Content> content) {
        this.content = content;
    }
}
