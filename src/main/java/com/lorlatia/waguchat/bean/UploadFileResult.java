/*
 * Describes the answer to a file upload: success and total counters plus a Data wrapper whose
 * images list holds Source entries with a thumbnail and an original url. The static filter limits
 * a serialized Source to those two url properties and is one shared instance for all callers.
 */
package com.lorlatia.waguchat.bean;

import com.alibaba.fastjson.serializer.SerializeFilter;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.lorlatia.waguchat.volley.Result;

import java.util.List;

/**
 * Answer of UPLOAD_URL: success of total files uploaded, and their urls.
 */
public class UploadFileResult extends Result {
    /** Keeps only the urls of each uploaded image when it is written as JSON. */
    public static SerializeFilter sImagesFilter = new SimplePropertyPreFilter(Source.class, "tUrl", "oUrl");

    /**
     * Both counters default to 0 when the answer leaves them out, so an absent field and a real 0
     * of 0 look the same.
     */
    private int success;
    private int total;
    private Data data;

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Stays null when the answer has no images, so callers must check before iterating.
         */
        private List<Source> images;

        public List<Source> getImages() {
            return images;
        }

        public void setImages(List<Source> images) {
            this.images = images;
        }
    }

    /** One uploaded file: tUrl thumbnail url, oUrl original url. */
    public static class Source {
        private String tUrl;
        private String oUrl;

        public String getTUrl() {
            return tUrl;
        }

        public void setTUrl(String tUrl) {
            this.tUrl = tUrl;
        }

        public String getOUrl() {
            return oUrl;
        }

        public void setOUrl(String oUrl) {
            this.oUrl = oUrl;
        }
    }
}
