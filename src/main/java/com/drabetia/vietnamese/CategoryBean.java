/*
 * Holds one category's title in each supported language plus a fixed-size array of its
 * ScenarioBean entries. A caller constructs it with every title and the scenario count, fills the
 * slots through setScenarioBean, then reads them back with getScenarioBeanArray. getTitle maps a
 * language or locale code to one stored title. For German and Japanese it chooses between two
 * titles based on SharedClass.voice_type.
 */
package com.drabetia.vietnamese;

class CategoryBean {
    /**
     * Each title field holds the display text for one language code handled in getTitle; a null
     * passed to the constructor is stored as is and returned as null.
     */
    private String nlTitle;

    private String faTitle;

    private String bnTitle;

    private String plTitle;

    private String hrTitle;

    private String csTitle;

    private String heTitle;

    private String ptTitle;

    private String enUKTitle;

    private String enTitle;

    private String esLaTitle;

    private String esTitle;

    /**
     * Alternate German title, returned instead of deTitle only when SharedClass.voice_type equals
     * "f"; jaFTitle plays the same role for Japanese.
     */
    private String deFTitle;

    private String deTitle;

    private String frTitle;

    private String itTitle;

    private String jaFTitle;

    private String jaTitle;

    private String koTitle;

    private String zhHansTitle;

    private String zhHantTitle;

    private String ruTitle;

    private String trTitle;

    private String elTitle;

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

    /**
     * Sized once by the constructor; slots not filled through setScenarioBean remain null.
     */
    private ScenarioBean[] scenarioBeanArray;


    /**
     * Parameter order differs from both the field order and the assignment order: esLaTitle comes
     * before esTitle, and the list ends with plTitle through bnTitle. Callers must therefore match
     * this signature position by position, and because every title is a String, a swapped pair
     * still compiles.
     */
    public CategoryBean(String enTitle, String enUKTitle, String esLaTitle, String esTitle,
                        String deTitle, String deFTitle,
                        String frTitle, String itTitle,
                        String jaTitle, String jaFTitle,
                        String koTitle,
                        String zhHansTitle, String zhHantTitle,
                        String ptTitle, String ruTitle, String trTitle,
                        String elTitle, String nlTitle, String arTitle, String thTitle,
                        String idTitle, String viTitle, String msTitle, String hiTitle,
                        String daTitle, String svTitle, String fiTitle, String nbTitle,
                        String plTitle, String hrTitle, String csTitle, String heTitle,
                        String faTitle, String bnTitle,
                        int scenariosSize) {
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
        // A scenariosSize of zero gives an empty array; a negative value throws
        // NegativeArraySizeException.
        scenarioBeanArray = new ScenarioBean[scenariosSize];
    }

    /**
     * The index must lie in 0 to scenariosSize - 1 or ArrayIndexOutOfBoundsException is thrown;
     * setting the same index twice overwrites the earlier bean.
     */
    public void setScenarioBean(int index, ScenarioBean scenarioBean) {
        scenarioBeanArray[index] = scenarioBean;
    }

    // Falls back to the language code itself when no title matches.
    public String getTitle(String current_language_code) {

        // Matching uses exact, case-sensitive equals, so "EN" or "en-GB" match nothing and fall
        // through to the final branch, and a null code throws NullPointerException here. Some
        // languages accept two spellings: "en_GB" and "en_UK" both return enUKTitle, "es_419" and
        // "es_LA" return esLaTitle, and "no" and "nb" return nbTitle.
        if(current_language_code.equals("en") || current_language_code.equals("en_US"))
            return enTitle;
        else if(current_language_code.equals("en_UK") || current_language_code.equals("en_GB"))
            return enUKTitle;
        else if(current_language_code.equals("es") || current_language_code.equals("es_ES"))
            return esTitle;
        else if(current_language_code.equals("es_419") || current_language_code.equals("es_LA"))
            return esLaTitle;
        else if(current_language_code.equals("de")) {
            // Any other voice_type value selects the standard German title.
            if(SharedClass.voice_type.equals("f")) return deFTitle;
            else return deTitle;
        } else if(current_language_code.equals("fr"))
            return frTitle;
        else if(current_language_code.equals("it"))
            return itTitle;
        else if(current_language_code.equals("ja")) {
            // Same voice_type choice as German, between jaFTitle and jaTitle.
            if(SharedClass.voice_type.equals("f")) return jaFTitle;
            else return jaTitle;
        } else if(current_language_code.equals("ko"))
            return koTitle;
        else if(current_language_code.equals("zh_Hans"))
            return zhHansTitle;
        else if(current_language_code.equals("zh_Hant"))
            return zhHantTitle;
        else if(current_language_code.equals("pt"))
            return ptTitle;
        else if(current_language_code.equals("ru"))
            return ruTitle;
        else if(current_language_code.equals("tr"))
            return trTitle;
        else if(current_language_code.equals("el"))
            return elTitle;
        else if(current_language_code.equals("nl"))
            return nlTitle;
        else if(current_language_code.equals("ar"))
            return arTitle;
        else if(current_language_code.equals("th"))
            return thTitle;
        else if(current_language_code.equals("id"))
            return idTitle;
        else if(current_language_code.equals("vi"))
            return viTitle;
        else if(current_language_code.equals("ms"))
            return msTitle;
        else if(current_language_code.equals("hi"))
            return hiTitle;
        else if(current_language_code.equals("da"))
            return daTitle;
        else if(current_language_code.equals("sv"))
            return svTitle;
        else if(current_language_code.equals("fi"))
            return fiTitle;
        else if(current_language_code.equals("no") || current_language_code.equals("nb"))
            return nbTitle;
        else if(current_language_code.equals("pl"))
            return plTitle;
        else if(current_language_code.equals("hr"))
            return hrTitle;
        else if(current_language_code.equals("cs"))
            return csTitle;
        else if(current_language_code.equals("he"))
            return heTitle;
        else if(current_language_code.equals("fa"))
            return faTitle;
        else if(current_language_code.equals("bn"))
            return bnTitle;
        else return current_language_code;
    }

    /**
     * Returns the internal array itself rather than a copy, so element changes made by a caller
     * are seen by every other holder of this bean.
     */
    public ScenarioBean[] getScenarioBeanArray() {
        return scenarioBeanArray;
    }
}
