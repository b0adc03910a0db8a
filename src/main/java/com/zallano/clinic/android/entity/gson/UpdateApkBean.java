/*
 * Describes an app update: minimal and update versions, download URL, file name and size,
 * description and upload date.
 */
package com.zallano.clinic.android.entity.gson;

public class UpdateApkBean {

    public String minimal_version;
    public String update_version;
    public String download_url;
    public String file_name;
    public long file_size;
    public String update_description;
    public String upload_date;
}
