/*
 * Holds one sub-scenario's title in each supported interface language, together with a fixed-size
 * array of its TermBean entries. The constructor stores the titles and allocates the array.
 * setTermBean then fills its slots by index, and getTitle maps a language or locale code to one of
 * the stored titles.
 */
package com.drabetia.vietnamese;

class SubScenarioBean {
    private String enUKTitle;
    private String enTitle;
    private String esLaTitle;
    private String esTitle;

    private String deTitle;
    private String deFTitle;
    private String frTitle;
    private String itTitle;
    private String jaTitle;
    private String jaFTitle;
    private String koTitle;
    private String zhHansTitle;
    private String zhHantTitle;

    private String ptTitle;
    private String ruTitle;
    private String trTitle;
    private String elTitle;

    private String nlTitle;
    private String arTitle;
    private String thTitle;
    private String idTitle;
    private String viTitle;
    private String msTitle;
    private String hiTitle;
    private String daTitle;
    private String svTitle;
    private String fiTitle;
    private String nbTitle;
    private String plTitle;
    private String hrTitle;
    private String csTitle;
    private String heTitle;
    private String faTitle;
    private String bnTitle;

    private TermBean[] termBeanArray;


    /**
     * The parameters begin with enTitle and then enUKTitle, unlike the field order, so callers
     * must follow the parameter order. Every term slot starts as null, and a negative
     * termBeanArraySize throws NegativeArraySizeException.
     */
    public SubScenarioBean(String enTitle, String enUKTitle, String esLaTitle, String esTitle, String deTitle, String deFTitle,
                           String frTitle, String itTitle, String jaTitle, String jaFTitle, String koTitle, String zhHansTitle,
                           String zhHantTitle, String ptTitle, String ruTitle, String trTitle, String elTitle,
        String nlTitle, String arTitle, String thTitle, String idTitle, String viTitle, String msTitle, String hiTitle,
        String daTitle, String svTitle, String fiTitle, String nbTitle, String plTitle, String hrTitle,
        String csTitle, String heTitle, String faTitle, String bnTitle, int termBeanArraySize) {

        this.enTitle = enTitle;
        this.enUKTitle = enUKTitle;
        this.esTitle = esTitle;
        this.esLaTitle = esLaTitle;

        this.deTitle = deTitle;
        this.deFTitle = deFTitle;
        this.frTitle = frTitle;
        this.itTitle = itTitle;
        this.jaTitle = jaTitle;
        this.jaFTitle = jaFTitle;
        this.koTitle = koTitle;
        this.zhHansTitle = zhHansTitle;
        this.zhHantTitle = zhHantTitle;

        this.ptTitle = ptTitle;
        this.ruTitle = ruTitle;
        this.trTitle = trTitle;
        this.elTitle = elTitle;

        this.nlTitle = nlTitle;
        this.arTitle = arTitle;
        this.thTitle = thTitle;
        this.idTitle = idTitle;
        this.viTitle = viTitle;
        this.msTitle = msTitle;
        this.hiTitle = hiTitle;
        this.daTitle = daTitle;
        this.svTitle = svTitle;
        this.fiTitle = fiTitle;
        this.nbTitle = nbTitle;
        this.plTitle = plTitle;
        this.hrTitle = hrTitle;
        this.csTitle = csTitle;
        this.heTitle = heTitle;
        this.faTitle = faTitle;
        this.bnTitle = bnTitle;


        termBeanArray = new TermBean[termBeanArraySize];
    }

    /**
     * The index must lie in 0 to size minus 1, otherwise ArrayIndexOutOfBoundsException is thrown;
     * reusing an index overwrites the earlier term.
     */
    public void setTermBean(int index, TermBean termBean) {
        termBeanArray[index] = termBean;
    }

    /**
     * Matching is exact and case-sensitive, with aliases en/en_US, en_UK/en_GB, es/es_ES,
     * es_419/es_LA and no/nb. A hyphenated code such as "en-US" matches none of them, and a null
     * language throws NullPointerException.
     */
    public String getTitle(String language) {

        if (language.equals("en") || language.equals("en_US"))
            return enTitle;
        else if (language.equals("en_UK") || language.equals("en_GB"))
            return enUKTitle;
        else if (language.equals("es") || language.equals("es_ES"))
            return esTitle;
        else if (language.equals("es_419") || language.equals("es_LA"))
            return esLaTitle;
        else if (language.equals("de")) {
            // German and Japanese return the female-voice title when SharedClass.voice_type is
            // "f"; voice_type must not be null here, because equals is called on it.
            if (SharedClass.voice_type.equals("f"))
                return deFTitle;
            else
                return deTitle;
        } else if (language.equals("fr"))
            return frTitle;
        else if (language.equals("it"))
            return itTitle;
        else if (language.equals("ja")) {
            if (SharedClass.voice_type.equals("f"))
                return jaFTitle;
            return jaTitle;
        } else if (language.equals("ko"))
            return koTitle;
        else if (language.equals("zh_Hans"))
            return zhHansTitle;
        else if (language.equals("zh_Hant"))
            return zhHantTitle;

        else if (language.equals("pt"))
            return ptTitle;
        else if (language.equals("ru"))
            return ruTitle;
        else if (language.equals("tr"))
            return trTitle;
        else if (language.equals("el"))
            return elTitle;

        else if (language.equals("nl"))
            return nlTitle;
        else if (language.equals("ar"))
            return arTitle;
        else if (language.equals("th"))
            return thTitle;
        else if (language.equals("id"))
            return idTitle;
        else if (language.equals("vi"))
            return viTitle;
        else if (language.equals("ms"))
            return msTitle;
        else if (language.equals("hi"))
            return hiTitle;
        else if (language.equals("da"))
            return daTitle;
        else if (language.equals("sv"))
            return svTitle;
        else if (language.equals("fi"))
            return fiTitle;
        else if (language.equals("no") || language.equals("nb")) {
            return nbTitle;
        }
        else if (language.equals("pl"))
            return plTitle;
        else if (language.equals("hr"))
            return hrTitle;
        else if (language.equals("cs"))
            return csTitle;
        else if (language.equals("he"))
            return heTitle;
        else if (language.equals("fa"))
            return faTitle;
        else if (language.equals("bn"))
            return bnTitle;
        // An unmatched code is returned unchanged as the title: "sk" yields "sk".
        return language;
    }
    /**
     * Returns the internal array itself, so changes made through it show up in this bean.
     */
    public TermBean[] getTermBeanArray() {return termBeanArray;}
}
