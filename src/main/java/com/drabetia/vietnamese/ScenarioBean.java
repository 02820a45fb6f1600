/*
 * Holds one menu scenario: an id, a title for each display language, a file name, image ids, a
 * type, unlock and pending flags, its position and a fixed-size array of sub-scenarios. The
 * constructor sizes that array, and callers fill it slot by slot with setSubScenarioBean. getTitle
 * picks the title field for a language code. For German and Japanese it chooses the female-voice
 * title when SharedClass.voice_type is "f".
 */
package com.drabetia.vietnamese;

class ScenarioBean {
    private String sid;
    private String enTitle;
    private String enUKTitle;
    private String esTitle;
    private String esLaTitle;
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
    private String filename = "";
    private SubScenarioBean[] subScenarioBeanArray;
    private boolean unlock = false;
    private boolean pending = false;
    private int index;
    /**
     * Both image ids stay -1 until setImage is called.
     */
    private int image_id = -1;
    private int image_id_left = -1;
    private String type = "";

    /**
     * The Spanish titles arrive as esLaTitle then esTitle, the reverse of the field order; each is
     * assigned by name, so callers must pass the Latin American title first.
     */
    public ScenarioBean(String sid, String enTitle, String enUKTitle, String esLaTitle, String esTitle, String deTitle, String deFTitle, String frTitle, String itTitle,
                        String jaTitle, String jaFTitle, String koTitle, String zhHansTitle, String zhHantTitle, String ptTitle, String ruTitle, String trTitle, String elTitle,
                        String nlTitle, String arTitle, String thTitle, String idTitle, String viTitle, String msTitle, String hiTitle, String daTitle, String svTitle,
                        String fiTitle, String nbTitle, String plTitle, String hrTitle, String csTitle, String heTitle, String faTitle, String bnTitle, String filename,
                        int subScenarios_size, int index) {
        this.sid = sid;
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
        this.filename = filename;
        this.pending = false;
        // Every slot starts null until setSubScenarioBean fills it.
        this.subScenarioBeanArray = new SubScenarioBean[subScenarios_size];
        this.index = index;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setImage(int img, int img_left) {
        image_id = img;
        image_id_left = img_left;
    }

    /**
     * index must lie in 0..subScenarios_size-1, or the array store throws
     * ArrayIndexOutOfBoundsException; a second call for the same index replaces the earlier bean.
     */
    public void setSubScenarioBean(int index, SubScenarioBean bean) {
        this.subScenarioBeanArray[index] = bean;
    }

    public String getSid() {
        return sid;
    }

    public String getFilename() {
        return filename;
    }

    public int getImage() {
        return image_id;
    }

    public int getLeftImage() {
        return image_id_left;
    }

    /**
     * Codes are matched exactly, so a region code without its own branch falls through. "en_GB"
     * gives enUKTitle, but "de_DE" or "pt_BR" reach the last branch and return the code itself. A
     * null lang_name throws NullPointerException at the first equals.
     */
    public String getTitle(String lang_name) {
        if (lang_name.equals("en")||lang_name.equals("en_US"))
            return this.enTitle;
        else if (lang_name.equals("en_UK")||lang_name.equals("en_GB"))
            return this.enUKTitle;
        else if (lang_name.equals("es")||lang_name.equals("es_ES"))
            return this.esTitle;
        else if (lang_name.equals("es_419")||lang_name.equals("es_LA"))
            return this.esLaTitle;
        else if (lang_name.equals("de")) {
            // German and Japanese each keep two titles: "f" picks the female-voice one, and any
            // other voice_type picks the default one.
            if (SharedClass.voice_type.equals("f")) {
                return this.deFTitle;
            } else {
                return this.deTitle;
            }
        } else if (lang_name.equals("fr")) {
            return this.frTitle;
        } else if (lang_name.equals("it")) {
            return this.itTitle;
        } else if (lang_name.equals("ja")) {
            if (SharedClass.voice_type.equals("f"))
                return this.jaFTitle;
            else
                return this.jaTitle;
        } else if (lang_name.equals("ko")) {
            return this.koTitle;
        } else if (lang_name.equals("zh_Hans")) {
            return this.zhHansTitle;
        } else if (lang_name.equals("zh_Hant")) {
            return this.zhHantTitle;
        } else if (lang_name.equals("pt")) {
            return this.ptTitle;
        } else if (lang_name.equals("ru")) {
            return this.ruTitle;
        } else if (lang_name.equals("tr")) {
            return this.trTitle;
        } else if (lang_name.equals("el")) {
            return this.elTitle;
        } else if (lang_name.equals("nl")) {
            return this.nlTitle;
        } else if (lang_name.equals("ar")) {
            return this.arTitle;
        } else if (lang_name.equals("th")) {
            return this.thTitle;
        } else if (lang_name.equals("id")) {
            return this.idTitle;
        } else if (lang_name.equals("vi")) {
            return this.viTitle;
        } else if (lang_name.equals("ms")) {
            return this.msTitle;
        } else if (lang_name.equals("hi")) {
            return this.hiTitle;
        } else if (lang_name.equals("da")) {
            return this.daTitle;
        } else if (lang_name.equals("sv")) {
            return this.svTitle;
        } else if (lang_name.equals("fi")) {
            return this.fiTitle;
        } else if (lang_name.equals("no")||lang_name.equals("nb")) {
            return this.nbTitle;
        } else if (lang_name.equals("pl")) {
            return this.plTitle;
        } else if (lang_name.equals("hr")) {
            return this.hrTitle;
        } else if (lang_name.equals("cs")) {
            return this.csTitle;
        } else if (lang_name.equals("he")) {
            return this.heTitle;
        } else if (lang_name.equals("fa")) {
            return this.faTitle;
        } else if (lang_name.equals("bn")) {
            return this.bnTitle;
        } else {
            // An unknown code yields the code itself rather than a title.
            return lang_name;
        }
    }

    public String getType() {
        return this.type;
    }

    public void setUnlock(boolean un) {
        this.unlock = un;
    }

    public boolean getUnlock() {
        return this.unlock;
    }

    /**
     * pending starts false and changes only through this setter.
     */
    public void setPending(boolean pen) {
        this.pending = pen;
    }

    public boolean getPending() {
        return this.pending;
    }

    /**
     * Returns the internal array itself, so changes made through it affect this bean; unfilled
     * slots are null.
     */
    public SubScenarioBean[] getSubScenarioBeanArray() {
        return this.subScenarioBeanArray;
    }

    /**
     * Position given to the constructor; nothing in this class changes it.
     */
    public int getIndex() {
        return this.index;
    }
}
