/*
 * Holds one comment's values as a serializable bean: each private field is read and written only
 * through its own getter and setter, with no validation, defaults or derived values, so every
 * field is null until it is set. Every field is a String except replyType. The class defines no
 * equals or hashCode, so two instances with the same values still compare by identity.
 */
package com.cydetia.mobile.esn.model.comment;

import java.io.Serializable;

public class MComment implements Serializable{
    
    /**
     * Fixed serialization version; changing it makes streams written with the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -963147490767285509L;
    private String commentID;
    private String objID;
    private String objType;
    private String authorID;
    private String authorName;
    private String ctoMessage;
    private String objMessage;
    private String message;
    /**
     * Kept as plain text rather than a date type, so nothing here parses or checks its format.
     */
    private String commentTime;
    private String timeGaps;
    private String toAuthorId;
    private String toAuthorName;
    private String personID;
    /**
     * The only non-String field; as a boxed Integer it starts null, and unboxing it to int without
     * a check throws NullPointerException.
     */
    private Integer replyType;
    private String communityID;
    private String picID;
    private String picName;
    private String fileID;
    private String fileName;
    
    public String getCommentID() {
        return commentID;
    }
    /**
     * Like every setter in this class, it stores the argument unchanged, so passing null clears
     * the field.
     */
    public void setCommentID(String commentID) {
        this.commentID = commentID;
    }
    public String getObjID() {
        return objID;
    }
    public void setObjID(String objID) {
        this.objID = objID;
    }
    public String getObjType() {
        return objType;
    }
    public void setObjType(String objType) {
        this.objType = objType;
    }
    public String getAuthorID() {
        return authorID;
    }
    public void setAuthorID(String authorID) {
        this.authorID = authorID;
    }
    public String getAuthorName() {
        return authorName;
    }
    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }
    public String getCtoMessage() {
        return ctoMessage;
    }
    public void setCtoMessage(String ctoMessage) {
        this.ctoMessage = ctoMessage;
    }
    public String getObjMessage() {
        return objMessage;
    }
    public void setObjMessage(String objMessage) {
        this.objMessage = objMessage;
    }
    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public String getCommentTime() {
        return commentTime;
    }
    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }
    public String getTimeGaps() {
        return timeGaps;
    }
    public void setTimeGaps(String timeGaps) {
        this.timeGaps = timeGaps;
    }
    public String getToAuthorId() {
        return toAuthorId;
    }
    public void setToAuthorId(String toAuthorId) {
        this.toAuthorId = toAuthorId;
    }
    public String getToAuthorName() {
        return toAuthorName;
    }
    public void setToAuthorName(String toAuthorName) {
        this.toAuthorName = toAuthorName;
    }
    public String getPersonID() {
        return personID;
    }
    public void setPersonID(String personID) {
        this.personID = personID;
    }
    /**
     * Can return null if setReplyType was never called or was given null.
     */
    public Integer getReplyType() {
        return replyType;
    }
    public void setReplyType(Integer replyType) {
        this.replyType = replyType;
    }
    public String getCommunityID() {
        return communityID;
    }
    public void setCommunityID(String communityID) {
        this.communityID = communityID;
    }
    /**
     * picID/picName and fileID/fileName are two separate pairs; setting one field of a pair never
     * updates the other.
     */
    public String getPicID() {
        return picID;
    }
    public void setPicID(String picID) {
        this.picID = picID;
    }
    public String getPicName() {
        return picName;
    }
    public void setPicName(String picName) {
        this.picName = picName;
    }
    public String getFileID() {
        return fileID;
    }
    public void setFileID(String fileID) {
        this.fileID = fileID;
    }
    public String getFileName() {
        return fileName;
    }
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    
}
