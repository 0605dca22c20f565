/*
 * Models one physical examination: top-level measurements as strings, plus eight nested groups
 * (lung, heart, abdomen, blood and urine routine, liver and renal function, blood lipids), each
 * its own static Serializable class. Gson builds the whole tree in one pass from the matching
 * upper-case keys. A missing group key leaves that getter returning null, so readers must
 * null-check a group before reading its fields. Java serialization writes the nested groups along
 * with the record, which is why every group class is Serializable too.
 */
package com.gardetia.haian.model.main.city.healthrecord;

import java.io.Serializable;

/**
 * 一次健康体检 (one entry of examinationList, 100052). Gson fills it by the server's upper-case
 * keys; the examined organs and the laboratory groups are nested objects.
 */
public class ExaminationInfo implements Serializable {
    /**
     * Kept at 1L so a record serialized by one build reads back in another as long as fields are
     * only added; a changed field type fails on read.
     */
    private static final long serialVersionUID = 1L;

    /** 体检日期 */
    private String HEALTH_DATE;
    /** 血压 */
    private String BLOOD_PRESSURE;
    /** 身高 */
    private String HEIGHT;
    /** 体重 */
    private String WEIGHT;
    /** 体质指数 */
    private String PHYSIQUE_INDEX;
    /** 体质指数说明 */
    private String PHYSIQUE_INDEX_INFO;
    /** 空腹血糖 */
    private String EMPTY_BLOOD_SUGAR;
    /** 心电图 */
    private String CRADIOGRAM;
    /** 尿微量白蛋白 */
    private String MALB;
    /** 大便潜血 */
    private String OCCULT_BLOOD;
    /** 糖化血红蛋白 */
    private String GLYCOSYLATED_HEMOGLOBIN;
    /** 乙型肝炎表面抗原 */
    private String HBS_ANTIGEN;
    /** 肺 */
    private Lung LUNG;
    /** 心脏 */
    private Heart HEART;
    /** 腹部 */
    private Abdomen ABDOMEN;
    /** 血常规 */
    private Blood_rt BLOOD_RT;
    /** 尿常规 */
    private Urine_rt URINE_RT;
    /** 肝功能 */
    private Liver_function LIVER_FUNCTION;
    /** 肾功能 */
    private Renal_function RENAL_FUNCTION;
    /** 血脂 */
    private Blood_flat BLOOD_FLAT;

    /**
     * The date as the raw string Gson read; nothing here parses or validates it, so any comparison
     * must parse it first.
     */
    public String getHEALTH_DATE() {
        return HEALTH_DATE;
    }

    public void setHEALTH_DATE(String HEALTH_DATE) {
        this.HEALTH_DATE = HEALTH_DATE;
    }

    /**
     * Kept as one string, so a reading like "120/80" is not split into two numbers here.
     */
    public String getBLOOD_PRESSURE() {
        return BLOOD_PRESSURE;
    }

    public void setBLOOD_PRESSURE(String BLOOD_PRESSURE) {
        this.BLOOD_PRESSURE = BLOOD_PRESSURE;
    }

    /**
     * Height is a string, not a number; arithmetic on it needs parsing that copes with null and
     * non-numeric text.
     */
    public String getHEIGHT() {
        return HEIGHT;
    }

    public void setHEIGHT(String HEIGHT) {
        this.HEIGHT = HEIGHT;
    }

    /**
     * Same as HEIGHT: kept as text, so "65.5" stays a string until a reader parses it.
     */
    public String getWEIGHT() {
        return WEIGHT;
    }

    public void setWEIGHT(String WEIGHT) {
        this.WEIGHT = WEIGHT;
    }

    /**
     * Returned as received. It is not recomputed from HEIGHT and WEIGHT, so the three can disagree
     * if they are set separately.
     */
    public String getPHYSIQUE_INDEX() {
        return PHYSIQUE_INDEX;
    }

    public void setPHYSIQUE_INDEX(String PHYSIQUE_INDEX) {
        this.PHYSIQUE_INDEX = PHYSIQUE_INDEX;
    }

    /**
     * Companion text to PHYSIQUE_INDEX, set independently, so either may be null while the other
     * is not.
     */
    public String getPHYSIQUE_INDEX_INFO() {
        return PHYSIQUE_INDEX_INFO;
    }

    public void setPHYSIQUE_INDEX_INFO(String PHYSIQUE_INDEX_INFO) {
        this.PHYSIQUE_INDEX_INFO = PHYSIQUE_INDEX_INFO;
    }

    public String getEMPTY_BLOOD_SUGAR() {
        return EMPTY_BLOOD_SUGAR;
    }

    public void setEMPTY_BLOOD_SUGAR(String EMPTY_BLOOD_SUGAR) {
        this.EMPTY_BLOOD_SUGAR = EMPTY_BLOOD_SUGAR;
    }

    public String getCRADIOGRAM() {
        return CRADIOGRAM;
    }

    public void setCRADIOGRAM(String CRADIOGRAM) {
        this.CRADIOGRAM = CRADIOGRAM;
    }

    public String getMALB() {
        return MALB;
    }

    public void setMALB(String MALB) {
        this.MALB = MALB;
    }

    /**
     * Free text as received; the value is not mapped to a positive or negative flag here.
     */
    public String getOCCULT_BLOOD() {
        return OCCULT_BLOOD;
    }

    public void setOCCULT_BLOOD(String OCCULT_BLOOD) {
        this.OCCULT_BLOOD = OCCULT_BLOOD;
    }

    /**
     * A value such as "6.5" stays text; no unit is added or stripped.
     */
    public String getGLYCOSYLATED_HEMOGLOBIN() {
        return GLYCOSYLATED_HEMOGLOBIN;
    }

    public void setGLYCOSYLATED_HEMOGLOBIN(String GLYCOSYLATED_HEMOGLOBIN) {
        this.GLYCOSYLATED_HEMOGLOBIN = GLYCOSYLATED_HEMOGLOBIN;
    }

    public String getHBS_ANTIGEN() {
        return HBS_ANTIGEN;
    }

    public void setHBS_ANTIGEN(String HBS_ANTIGEN) {
        this.HBS_ANTIGEN = HBS_ANTIGEN;
    }

    /**
     * Null when the reply has no LUNG object; check before calling its getters, or a chained call
     * throws NullPointerException.
     */
    public Lung getLUNG() {
        return LUNG;
    }

    /**
     * Stores the reference without copying, so later changes to that Lung object show through this
     * record.
     */
    public void setLUNG(Lung LUNG) {
        this.LUNG = LUNG;
    }

    public Heart getHEART() {
        return HEART;
    }

    public void setHEART(Heart HEART) {
        this.HEART = HEART;
    }

    public Abdomen getABDOMEN() {
        return ABDOMEN;
    }

    public void setABDOMEN(Abdomen ABDOMEN) {
        this.ABDOMEN = ABDOMEN;
    }

    /**
     * Like every group getter, returns null when the reply has no BLOOD_RT object.
     */
    public Blood_rt getBLOOD_RT() {
        return BLOOD_RT;
    }

    public void setBLOOD_RT(Blood_rt BLOOD_RT) {
        this.BLOOD_RT = BLOOD_RT;
    }

    public Urine_rt getURINE_RT() {
        return URINE_RT;
    }

    public void setURINE_RT(Urine_rt URINE_RT) {
        this.URINE_RT = URINE_RT;
    }

    public Liver_function getLIVER_FUNCTION() {
        return LIVER_FUNCTION;
    }

    public void setLIVER_FUNCTION(Liver_function LIVER_FUNCTION) {
        this.LIVER_FUNCTION = LIVER_FUNCTION;
    }

    /**
     * Null when the key is absent; an empty JSON object instead gives a Renal_function whose four
     * fields are all null.
     */
    public Renal_function getRENAL_FUNCTION() {
        return RENAL_FUNCTION;
    }

    public void setRENAL_FUNCTION(Renal_function RENAL_FUNCTION) {
        this.RENAL_FUNCTION = RENAL_FUNCTION;
    }

    public Blood_flat getBLOOD_FLAT() {
        return BLOOD_FLAT;
    }

    public void setBLOOD_FLAT(Blood_flat BLOOD_FLAT) {
        this.BLOOD_FLAT = BLOOD_FLAT;
    }

    /** 肺 */
    public static class Lung implements Serializable {
        /**
         * Each nested group has its own serialVersionUID, so changing one group's fields affects
         * only stored records that contain that group.
         */
        private static final long serialVersionUID = 1L;

        /** 桶状胸 */
        private String BARREL_CHEST;
        /** 呼吸音 */
        private String BREATH_SOUNDS;
        /** 罗音 */
        private String RALE;

        public String getBARREL_CHEST() {
            return BARREL_CHEST;
        }

        public void setBARREL_CHEST(String BARREL_CHEST) {
            this.BARREL_CHEST = BARREL_CHEST;
        }

        public String getBREATH_SOUNDS() {
            return BREATH_SOUNDS;
        }

        public void setBREATH_SOUNDS(String BREATH_SOUNDS) {
            this.BREATH_SOUNDS = BREATH_SOUNDS;
        }

        /**
         * Returned as stored; an absent key leaves it null even when the Lung group itself is
         * present.
         */
        public String getRALE() {
            return RALE;
        }

        public void setRALE(String RALE) {
            this.RALE = RALE;
        }
    }

    /** 心脏 */
    public static class Heart implements Serializable {
        private static final long serialVersionUID = 1L;

        /** 心率 */
        private String HEART_RATE;
        /** 心律 */
        private String HEART_RHYTHM;
        /** 杂音 */
        private String NOSIE;

        /**
         * A string, so a rate such as "72" must be parsed before any range check.
         */
        public String getHEART_RATE() {
            return HEART_RATE;
        }

        public void setHEART_RATE(String HEART_RATE) {
            this.HEART_RATE = HEART_RATE;
        }

        public String getHEART_RHYTHM() {
            return HEART_RHYTHM;
        }

        public void setHEART_RHYTHM(String HEART_RHYTHM) {
            this.HEART_RHYTHM = HEART_RHYTHM;
        }

        /**
         * The getter name follows the field name, and Gson reads the field name as the JSON key,
         * so both must keep this exact spelling to stay in step with the server.
         */
        public String getNOSIE() {
            return NOSIE;
        }

        public void setNOSIE(String NOSIE) {
            this.NOSIE = NOSIE;
        }
    }

    /** 腹部 */
    public static class Abdomen implements Serializable {
        private static final long serialVersionUID = 1L;

        /** 压痛 */
        private String TENDERNESS;
        /** 包块 */
        private String BREAD;
        /** 肝大 */
        private String HEPATOMEGALY;
        /** 脾大 */
        private String SPLENOMEGALY;
        /** 移动性浊音 */
        private String SHIFTING_DULLNESS;

        public String getTENDERNESS() {
            return TENDERNESS;
        }

        public void setTENDERNESS(String TENDERNESS) {
            this.TENDERNESS = TENDERNESS;
        }

        /**
         * Gson binds the field named BREAD to the key BREAD, so this name must match the server's
         * key exactly.
         */
        public String getBREAD() {
            return BREAD;
        }

        public void setBREAD(String BREAD) {
            this.BREAD = BREAD;
        }

        public String getHEPATOMEGALY() {
            return HEPATOMEGALY;
        }

        public void setHEPATOMEGALY(String HEPATOMEGALY) {
            this.HEPATOMEGALY = HEPATOMEGALY;
        }

        public String getSPLENOMEGALY() {
            return SPLENOMEGALY;
        }

        public void setSPLENOMEGALY(String SPLENOMEGALY) {
            this.SPLENOMEGALY = SPLENOMEGALY;
        }

        public String getSHIFTING_DULLNESS() {
            return SHIFTING_DULLNESS;
        }

        public void setSHIFTING_DULLNESS(String SHIFTING_DULLNESS) {
            this.SHIFTING_DULLNESS = SHIFTING_DULLNESS;
        }
    }

    /** 血常规 */
    public static class Blood_rt implements Serializable {
        private static final long serialVersionUID = 1L;

        /** 血红蛋白 */
        private String HGB;
        /** 白细胞 */
        private String WBC;
        /** 血小板 */
        private String PLATELET;

        /**
         * Values are not normalized; any unit stays inside the string as sent.
         */
        public String getHGB() {
            return HGB;
        }

        public void setHGB(String HGB) {
            this.HGB = HGB;
        }

        public String getWBC() {
            return WBC;
        }

        public void setWBC(String WBC) {
            this.WBC = WBC;
        }

        public String getPLATELET() {
            return PLATELET;
        }

        public void setPLATELET(String PLATELET) {
            this.PLATELET = PLATELET;
        }
    }

    /** 尿常规 */
    public static class Urine_rt implements Serializable {
        private static final long serialVersionUID = 1L;

        /** 尿蛋白 */
        private String PROTEINURIA;
        /** 尿糖 */
        private String GLU;
        /** 尿酮体 */
        private String DKA;
        /** 尿潜血 */
        private String OC;

        /**
         * All four urine values are plain strings with no parsing, so signs and numbers are kept
         * exactly as sent.
         */
        public String getPROTEINURIA() {
            return PROTEINURIA;
        }

        public void setPROTEINURIA(String PROTEINURIA) {
            this.PROTEINURIA = PROTEINURIA;
        }

        public String getGLU() {
            return GLU;
        }

        public void setGLU(String GLU) {
            this.GLU = GLU;
        }

        public String getDKA() {
            return DKA;
        }

        public void setDKA(String DKA) {
            this.DKA = DKA;
        }

        public String getOC() {
            return OC;
        }

        public void setOC(String OC) {
            this.OC = OC;
        }
    }

    /** 肝功能 */
    public static class Liver_function implements Serializable {
        private static final long serialVersionUID = 1L;

        /** 血清谷丙转氨酶 */
        private String SGPT;
        /** 血清谷草转氨酶 */
        private String SGOT;
        /** 白蛋白 */
        private String RICIM;
        /** 总胆红素 */
        private String TOTAL_BILIRUBIN;
        /** 结合胆红素 */
        private String CONJUGATED_BILIRUBIN;

        public String getSGPT() {
            return SGPT;
        }

        public void setSGPT(String SGPT) {
            this.SGPT = SGPT;
        }

        public String getSGOT() {
            return SGOT;
        }

        public void setSGOT(String SGOT) {
            this.SGOT = SGOT;
        }

        /**
         * Same rule as the other fields: the field name is the JSON key Gson matches, so a rename
         * leaves it empty.
         */
        public String getRICIM() {
            return RICIM;
        }

        public void setRICIM(String RICIM) {
            this.RICIM = RICIM;
        }

        public String getTOTAL_BILIRUBIN() {
            return TOTAL_BILIRUBIN;
        }

        public void setTOTAL_BILIRUBIN(String TOTAL_BILIRUBIN) {
            this.TOTAL_BILIRUBIN = TOTAL_BILIRUBIN;
        }

        public String getCONJUGATED_BILIRUBIN() {
            return CONJUGATED_BILIRUBIN;
        }

        public void setCONJUGATED_BILIRUBIN(String CONJUGATED_BILIRUBIN) {
            this.CONJUGATED_BILIRUBIN = CONJUGATED_BILIRUBIN;
        }
    }

    /** 肾功能 */
    public static class Renal_function implements Serializable {
        private static final long serialVersionUID = 1L;

        /** 血清肌酐 */
        private String SCR;
        /** 血尿素氮 */
        private String BUN;
        /** 血钾浓度 */
        private String SPC;
        /** 血钠浓度 */
        private String SSC;

        /**
         * Renal values are strings; comparing one against a reference range needs parsing, and an
         * absent key gives null.
         */
        public String getSCR() {
            return SCR;
        }

        public void setSCR(String SCR) {
            this.SCR = SCR;
        }

        public String getBUN() {
            return BUN;
        }

        public void setBUN(String BUN) {
            this.BUN = BUN;
        }

        public String getSPC() {
            return SPC;
        }

        public void setSPC(String SPC) {
            this.SPC = SPC;
        }

        public String getSSC() {
            return SSC;
        }

        public void setSSC(String SSC) {
            this.SSC = SSC;
        }
    }

    /** 血脂 */
    public static class Blood_flat implements Serializable {
        private static final long serialVersionUID = 1L;

        /** 总胆固醇 */
        private String TOTAL_CHOLESTEROL;
        /** 甘油三酯 */
        private String TRIGLYCERIDE;
        /** 血清低密度脂蛋白胆固醇 */
        private String SL_DLC;
        /** 血清高密度脂蛋白胆固醇 */
        private String SH_DLC;

        public String getTOTAL_CHOLESTEROL() {
            return TOTAL_CHOLESTEROL;
        }

        public void setTOTAL_CHOLESTEROL(String TOTAL_CHOLESTEROL) {
            this.TOTAL_CHOLESTEROL = TOTAL_CHOLESTEROL;
        }

        public String getTRIGLYCERIDE() {
            return TRIGLYCERIDE;
        }

        public void setTRIGLYCERIDE(String TRIGLYCERIDE) {
            this.TRIGLYCERIDE = TRIGLYCERIDE;
        }

        /**
         * The low-density value is SL_DLC and the high-density value is SH_DLC, per the field
         * comments; both setters take a String, so the compiler will not catch the two being
         * swapped.
         */
        public String getSL_DLC() {
            return SL_DLC;
        }

        public void setSL_DLC(String SL_DLC) {
            this.SL_DLC = SL_DLC;
        }

        public String getSH_DLC() {
            return SH_DLC;
        }

        /**
         * Writes only the high-density field; a value meant for SL_DLC that is set here stays
         * under the wrong key.
         */
        public void setSH_DLC(String SH_DLC) {
            this.SH_DLC = SH_DLC;
        }
    }
}
