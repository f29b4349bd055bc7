package org.rentario.unnati.model;

import java.util.List;

/**
 * An activity report: remark, Base64 images and the post type (rally, meeting or D2D).
 */
public class UserActivity {
    private String userId;
    private String remark;
    private List<String> listSelectedImageStrings;
    private String postType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<String> getListSelectedImageStrings() {
        return listSelectedImageStrings;
    }

    public void setListSelectedImageStrings(List<String> listSelectedImageStrings) {
        this.listSelectedImageStrings = listSelectedImageStrings;
    }

    public String getPost_type() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }
}
