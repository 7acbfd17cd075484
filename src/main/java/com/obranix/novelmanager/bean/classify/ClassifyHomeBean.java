/*
 * Holds two category lists from one reply, male and female, where each entry is a name with a
 * cover. MaleBean and FemaleBean have the same two fields but are separate types, so one list
 * can't be used as the other's type without copying.
 */
package com.obranix.novelmanager.bean.classify;

import com.obranix.novelmanager.bean.base.Base;

import java.util.List;

/**
 * Reply of book/category: {result, msg, male:[{name, cover}], female:[{name, cover}]}.
 */
public class ClassifyHomeBean extends Base {

    private String result;
    private String msg;
    private List<MaleBean> male;
    private List<FemaleBean> female;

    public List<MaleBean> getMale() {
        return male;
    }

    public List<FemaleBean> getFemale() {
        return female;
    }

    public static class MaleBean {

        private String name;
        private String cover;

        public String getName() {
            return name;
        }

        public String getCover() {
            return cover;
        }
    }

    /**
     * Same two fields and getters as MaleBean.
     */
    public static class FemaleBean {

        private String name;
        private String cover;

        public String getName() {
            return name;
        }

        public String getCover() {
            return cover;
        }
    }
}
