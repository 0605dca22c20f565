/*
 * Holds a face-comparison reply as plain fields with getters and setters. Nothing is validated, so
 * a reply without data leaves getData() returning null, and it must be checked before the result
 * is read.
 */
package com.gardetia.haian.model.main.city;

/**
 * 人像比对的应答（100115，实名认证服务 realid.idcard.detectionFace）：code、message，以及比对结果 data。
 */
public class DetectionResponse {

    private String code;

    private String message;

    /**
     * Null until set.
     */
    private Data data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * 比对结果：incorrect 为 100 表示姓名、身份证号与人像一致；score 为相似度；message 为不一致时的说明。
     */
    public static class Data {

        /**
         * Primitive int, so it is 0 when unset; 0 is not 100, so an unset value reads as a
         * mismatch.
         */
        private int incorrect;

        /**
         * Primitive double, 0.0 when unset.
         */
        private double score;

        private String message;

        public int getIncorrect() {
            return incorrect;
        }

        public void setIncorrect(int incorrect) {
            this.incorrect = incorrect;
        }

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
