package org.rentario.unnati.model;

/**
 * A suggestion: who sends it, whom it is for, the comment and the image as Base64 data URI.
 */
public class SuggestionForm {
    private String userId;
    private String grievanceTo;
    private String comment;
    private String encodedImage;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGrievanceTo() {
        return grievanceTo;
    }

    public void setGrievanceTo(String grievanceTo) {
        this.grievanceTo = grievanceTo;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getEncodedImage() {
        return encodedImage;
    }

    public void setEncodedImage(String encodedImage) {
        this.encodedImage = encodedImage;
    }
}
