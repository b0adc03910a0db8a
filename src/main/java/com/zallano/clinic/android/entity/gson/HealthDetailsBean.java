/*
 * A name and content text pair; toString prints both, quoting each value.
 */
package com.zallano.clinic.android.entity.gson;

public class HealthDetailsBean {

    public String name;
    public String content;

    @Override
    public String toString() {
        return "HealthDetailsBean{" +
                "name='" + name + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
