/*
 * Carries one document between the program and the content server: its server identifier, a
 * metadata map, a local file to upload, the downloaded bytes, a workflow flag and a revision
 * history. App fills the metadata and file before check-in and reads dDocName, metadata and bytes
 * from the Content objects the server responses return. The byte array is copied on the way in and
 * on the way out, while the map, file and list are stored by reference.
 */
package com.raltevik.sunarp.model;

import java.io.File;
import java.util.List;
import java.util.Map;

public class Content {
    private String                              dDocName;
    /**
     * Keys are server field names such as dDocTitle; values are typed Object, so callers cast
     * them, for example to String.
     */
    private Map<String, Object>                 metadata;
    private File                                file;
    private String                              filename;    
    private String                              contentType;
    private String                              contentLenght;
    private byte[]                              bytesFile;
    private boolean                             inWorkFlow;    
    /**
     * Maps an Integer key to the VersionMetadata of one revision.
     */
    private Map<Integer, VersionMetadata>       revisionHistoryMetadata;
    /**
     * This field has no access modifier, so classes in the same package can read it directly.
     */
    List<String>                                tempFiles;  
    
    public Content(){}

    public Content(Map<String, Object> metadata) {
        this.metadata = metadata;
    }

    public Content(String dDocName) {
        this.dDocName = dDocName;
    }

    public Content(String dDocName, Map<String, Object> metadata) {
        this.dDocName = dDocName;
        this.metadata = metadata;
    }  

    public String getdDocName() {
        return dDocName;
    }

    public void setdDocName(String dDocName) {
        this.dDocName = dDocName;
    }

    public Map<String, Object> getMetadata() {
        return metadata;
    }

    public void setMetadata(Map<String, Object> metadata) {
        this.metadata = metadata;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isInWorkFlow() {
        return inWorkFlow;
    }

    public void setInWorkFlow(boolean inWorkFlow) {
        this.inWorkFlow = inWorkFlow;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }    
    
    /**
     * A null argument is ignored and keeps any earlier bytes; otherwise a copy is stored, so later
     * changes to the caller's array don't reach this object.
     */
    public void setBytesFile(byte[] bytesFile) {
        if(bytesFile != null){
            this.bytesFile = bytesFile.clone();
        }
    }

    /**
     * Each call returns a new copy, so a large file is copied on every read and changes to the
     * result don't reach this object.
     */
    public byte[] getBytesFile() {
        if(bytesFile != null){
            return bytesFile.clone();
        }else{
            return null;
        }
    } 

    public String getContentLenght() {
        return contentLenght;
    }

    public void setContentLenght(String contentLenght) {
        this.contentLenght = contentLenght;
    }   
    
    public Map<Integer, VersionMetadata> getRevisionHistoryMetadata() {
        return revisionHistoryMetadata;
    }

    public void setRevisionHistoryMetadata(Map<Integer, VersionMetadata> revisionHistoryMetadata) {
        this.revisionHistoryMetadata = revisionHistoryMetadata;
    }

    public List<String> getTempFiles() {
        return tempFiles;
    }

    public void setTempFiles(List<String> tempFiles) {
        this.tempFiles = tempFiles;
    }
    
    @Override
    public String toString() {
        // Revision history and temp files are left out, and the byte array prints its default
        // array text, not its contents.
        return "Content{" + "dDocName=" + dDocName + ", metadata=" + metadata + ", file=" + file + ", filename=" + filename + ", contentType=" + contentType + ", contentLenght=" + contentLenght + ", bytesFile=" + bytesFile + ", inWorkFlow=" + inWorkFlow + '}';
    }
    
}
