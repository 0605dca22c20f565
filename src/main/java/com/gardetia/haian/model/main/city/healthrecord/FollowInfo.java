/*
 * Holds one chronic-disease follow-up record as plain text fields plus two nested value objects,
 * Sign for the measured signs and Lifeway_guide for the lifestyle guidance. Nothing is checked or
 * converted: each setter stores the reference it is given and each getter hands it back, so every
 * field stays null until set. FollowInfo, Sign and Lifeway_guide all implement Serializable, so a
 * whole record, nested objects included, can be written by Java serialization.
 */
package com.gardetia.haian.model.main.city.healthrecord;

import java.io.Serializable;

/**
 * 一次慢病随访 (one entry of followList, 100054): hypertension or diabetes, with the signs
 * measured, the lifestyle guidance given, the accessory examination and the next visit.
 */
public class FollowInfo implements Serializable {
    /**
     * Fixed at 1L, so Java serialization keeps reading older streams after compatible field
     * changes; a field absent from an older stream comes back as null, because the serialized form
     * matches fields by name.
     */
    private static final long serialVersionUID = 1L;

    /** 随访类型(1-高血压；2-糖尿病) */
    private String FOLLOW_TYPE;
    /** 随访日期 */
    private String FOLLOW_DATE;
    /** 体征 */
    private Sign SIGN;
    /** 生活方式指导 */
    private Lifeway_guide LIFEWAY_GUIDE;
    /** 辅助检查 */
    private String ACCESSORY_EXAMINATION;
    /** 下次随访日期 */
    private String NEXT_FOLLOW_DATE;

    /**
     * Returns the type code as the raw string, "1" or "2" per the field comment; any other value,
     * or null, is passed through unchanged since nothing here validates it.
     */
    public String getFOLLOW_TYPE() {
        return FOLLOW_TYPE;
    }

    public void setFOLLOW_TYPE(String FOLLOW_TYPE) {
        this.FOLLOW_TYPE = FOLLOW_TYPE;
    }

    public String getFOLLOW_DATE() {
        return FOLLOW_DATE;
    }

    public void setFOLLOW_DATE(String FOLLOW_DATE) {
        this.FOLLOW_DATE = FOLLOW_DATE;
    }

    /**
     * Returns the stored Sign itself, not a copy, so changes made through it show up in this
     * record.
     */
    public Sign getSIGN() {
        return SIGN;
    }

    public void setSIGN(Sign SIGN) {
        this.SIGN = SIGN;
    }

    public Lifeway_guide getLIFEWAY_GUIDE() {
        return LIFEWAY_GUIDE;
    }

    public void setLIFEWAY_GUIDE(Lifeway_guide LIFEWAY_GUIDE) {
        this.LIFEWAY_GUIDE = LIFEWAY_GUIDE;
    }

    public String getACCESSORY_EXAMINATION() {
        return ACCESSORY_EXAMINATION;
    }

    public void setACCESSORY_EXAMINATION(String ACCESSORY_EXAMINATION) {
        this.ACCESSORY_EXAMINATION = ACCESSORY_EXAMINATION;
    }

    public String getNEXT_FOLLOW_DATE() {
        return NEXT_FOLLOW_DATE;
    }

    public void setNEXT_FOLLOW_DATE(String NEXT_FOLLOW_DATE) {
        this.NEXT_FOLLOW_DATE = NEXT_FOLLOW_DATE;
    }

    /** 体征 */
    public static class Sign implements Serializable {
        /**
         * Sign needs its own Serializable mark: without it, serializing a FollowInfo whose SIGN is
         * non-null would throw NotSerializableException.
         */
        private static final long serialVersionUID = 1L;

        /** 血压 */
        private String BLOOD_PRESSURE;
        /** 身高 */
        private String HEIGHT;
        /** 体重 */
        private String WEIGHT;
        /** 体质指数 */
        private String PHYSIQUE_INDEX;
        /** 其他 */
        private String OTHER;

        public String getBLOOD_PRESSURE() {
            return BLOOD_PRESSURE;
        }

        public void setBLOOD_PRESSURE(String BLOOD_PRESSURE) {
            this.BLOOD_PRESSURE = BLOOD_PRESSURE;
        }

        public String getHEIGHT() {
            return HEIGHT;
        }

        public void setHEIGHT(String HEIGHT) {
            this.HEIGHT = HEIGHT;
        }

        public String getWEIGHT() {
            return WEIGHT;
        }

        public void setWEIGHT(String WEIGHT) {
            this.WEIGHT = WEIGHT;
        }

        /**
         * The index is stored as given; nothing in Sign computes it from HEIGHT and WEIGHT, so the
         * three values can disagree.
         */
        public String getPHYSIQUE_INDEX() {
            return PHYSIQUE_INDEX;
        }

        public void setPHYSIQUE_INDEX(String PHYSIQUE_INDEX) {
            this.PHYSIQUE_INDEX = PHYSIQUE_INDEX;
        }

        public String getOTHER() {
            return OTHER;
        }

        public void setOTHER(String OTHER) {
            this.OTHER = OTHER;
        }
    }

    /** 生活方式指导 */
    public static class Lifeway_guide implements Serializable {
        /**
         * Same reason as in Sign: LIFEWAY_GUIDE can be serialized with the enclosing record only
         * because this class is Serializable too.
         */
        private static final long serialVersionUID = 1L;

        /** 日吸烟量 */
        private String DAY_SMOKE;
        /** 日饮酒量 */
        private String DAY_WINE;
        /** 运动 */
        private String SPORT;
        /** 摄盐量 */
        private String SALT;
        /** 心理调整 */
        private String HEART_ADJUST;
        /** 遵医行为 */
        private String ACTION;

        public String getDAY_SMOKE() {
            return DAY_SMOKE;
        }

        public void setDAY_SMOKE(String DAY_SMOKE) {
            this.DAY_SMOKE = DAY_SMOKE;
        }

        public String getDAY_WINE() {
            return DAY_WINE;
        }

        public void setDAY_WINE(String DAY_WINE) {
            this.DAY_WINE = DAY_WINE;
        }

        public String getSPORT() {
            return SPORT;
        }

        public void setSPORT(String SPORT) {
            this.SPORT = SPORT;
        }

        public String getSALT() {
            return SALT;
        }

        public void setSALT(String SALT) {
            this.SALT = SALT;
        }

        public String getHEART_ADJUST() {
            return HEART_ADJUST;
        }

        public void setHEART_ADJUST(String HEART_ADJUST) {
            this.HEART_ADJUST = HEART_ADJUST;
        }

        public String getACTION() {
            return ACTION;
        }

        public void setACTION(String ACTION) {
            this.ACTION = ACTION;
        }
    }
}
