/*
 * Gson model of a venue's contact block; only the phone key is read.
 */
package pl.com.tt.seeingasistantmove.models.foursquare;

import com.google.gson.annotations.SerializedName;

public class FSContact {

    @SerializedName("phone")
    private String mPhone;

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        this.mPhone = phone;
    }
}
