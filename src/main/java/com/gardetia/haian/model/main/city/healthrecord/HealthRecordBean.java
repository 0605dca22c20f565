/*
 * Mirrors a nested reply of the form info, then info, then illnessHistory as Serializable beans,
 * ending in four lists of name and time entries for diseases, operations, transfusions and
 * traumas. Each level only stores and returns what it is given, so a reader walks
 * getInfo().getInfo().getIllnessHistory() where any step can be null, since no field is
 * initialised. Every class in the chain implements Serializable with serialVersionUID 1L so the
 * whole tree can be written by Java serialization.
 */
package com.gardetia.haian.model.main.city.healthrecord;

import java.io.Serializable;
import java.util.List;

/**
 * 结构化健康档案 (the older record reply): info.info.illnessHistory holds the disease, operation,
 * transfusion and trauma histories, each a list of name and time.
 */
public class HealthRecordBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Outer wrapper; it stays null until setInfo is called, and while it is null the inner path
     * cannot be reached.
     */
    private InfoBeanX info;

    public InfoBeanX getInfo() {
        return info;
    }

    public void setInfo(InfoBeanX info) {
        this.info = info;
    }

    /**
     * InfoBeanX and InfoBean are distinct types for the two info levels; the X suffix is what
     * tells the outer one apart, since both are reached through a method named getInfo.
     */
    public static class InfoBeanX implements Serializable {
        private static final long serialVersionUID = 1L;

        private InfoBean info;

        public InfoBean getInfo() {
            return info;
        }

        public void setInfo(InfoBean info) {
            this.info = info;
        }

        /**
         * Static nested classes carry no reference to their enclosing object, so an InfoBean can
         * be built and serialized without an InfoBeanX.
         */
        public static class InfoBean implements Serializable {
            private static final long serialVersionUID = 1L;

            private IllnessHistoryBean illnessHistory;

            public IllnessHistoryBean getIllnessHistory() {
                return illnessHistory;
            }

            public void setIllnessHistory(IllnessHistoryBean illnessHistory) {
                this.illnessHistory = illnessHistory;
            }

            /** 既往史 */
            public static class IllnessHistoryBean implements Serializable {
                /**
                 * Serializing this bean also writes its four lists and their entries; that works
                 * because each entry class below implements Serializable, while the concrete List
                 * object must itself be serializable at run time, as ArrayList is.
                 */
                private static final long serialVersionUID = 1L;

                /**
                 * The four lists are independent and each setter stores the list reference it was
                 * given, so the caller and this bean share the same list.
                 */
                private List<DiseaseBean> disease;
                private List<OperationBean> operation;
                private List<TransfusionBean> transfusion;
                private List<TraumaBean> trauma;

                public List<DiseaseBean> getDisease() {
                    return disease;
                }

                public void setDisease(List<DiseaseBean> disease) {
                    this.disease = disease;
                }

                public List<OperationBean> getOperation() {
                    return operation;
                }

                public void setOperation(List<OperationBean> operation) {
                    this.operation = operation;
                }

                public List<TransfusionBean> getTransfusion() {
                    return transfusion;
                }

                public void setTransfusion(List<TransfusionBean> transfusion) {
                    this.transfusion = transfusion;
                }

                public List<TraumaBean> getTrauma() {
                    return trauma;
                }

                public void setTrauma(List<TraumaBean> trauma) {
                    this.trauma = trauma;
                }

                /** 疾病 */
                public static class DiseaseBean implements Serializable {
                    private static final long serialVersionUID = 1L;

                    private String name;
                    /**
                     * time is plain text; nothing here parses, checks or orders it.
                     */
                    private String time;

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public String getTime() {
                        return time;
                    }

                    public void setTime(String time) {
                        this.time = time;
                    }
                }

                /** 手术 */
                public static class OperationBean implements Serializable {
                    private static final long serialVersionUID = 1L;

                    private String name;
                    private String time;

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public String getTime() {
                        return time;
                    }

                    public void setTime(String time) {
                        this.time = time;
                    }
                }

                /** 输血 */
                public static class TransfusionBean implements Serializable {
                    private static final long serialVersionUID = 1L;

                    private String name;
                    private String time;

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public String getTime() {
                        return time;
                    }

                    public void setTime(String time) {
                        this.time = time;
                    }
                }

                /** 外伤 */
                public static class TraumaBean implements Serializable {
                    /**
                     * Like the other three entry classes, its setters accept null and empty
                     * strings without complaint.
                     */
                    private static final long serialVersionUID = 1L;

                    private String name;
                    private String time;

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public String getTime() {
                        return time;
                    }

                    public void setTime(String time) {
                        this.time = time;
                    }
                }
            }
        }
    }
}
