/*
 * Holds one vocabulary term's text in each supported language, plus separate reading fields for
 * some scripts, and hands back the one that matches a language code. Callers pass codes such as
 * "en_US" or "ja" to getTitle and getReading, which pick a field through a chain of exact string
 * comparisons. getRemovedTitle and getRemovedReading pick the same fields but return a lowercased
 * copy passed through Term.removeAccents, computed on first request and kept in the matching
 * _removed field. The static SharedClass.voice_type is read on every Japanese and German lookup,
 * so its value at call time decides between the plain field and its F variant. getSound and
 * getSound2 build name strings from a language code and the sound field.
 */
package com.drabetia.vietnamese;

/**
 * Instances are built only through the single constructor, and every field keeps its constructor
 * value except the _removed caches, which the getRemoved methods overwrite.
 */
class TermBean {

    /**
     * Each language field is returned by getTitle or getReading for specific codes, and the fields
     * with an F suffix are returned instead of the plain one when SharedClass.voice_type equals
     * "f". Every source field has a _removed twin below, which getRemovedTitle or
     * getRemovedReading fills with its lowercased form.
     */
    private String  tid,
                    sound,

                    parent,
                    flag,

                    english,
                    kk,
                    englishUK,
                    kkUK,

                    spanish,
                    spanishLA,
                    german,
                    germanF,
                    french,
                    italian,
                    japanese,
                    romaji,
                    japaneseF,
                    romajiF,
                    korean,
                    roman,
                    zh_Hans,
                    zh_Hant,
                    pinyin,
                    portuguese,
                    russian,
                    russianRead,
                    turkish,
                    greek,
                    greekRead,
                    dutch,
                    arabic,
                    arabicRead,
                    thai,
                    thaiRead,
                    indonesian,
                    vietnamese,
                    malay,
                    hindi,
                    hindiReading,
                    danish,
                    swedish,
                    finnish,
                    norwegian,
                    polish,
                    croatian,
                    czech,
                    hebrew,
                    persian,
                    bangla,
                    banglaReading,

            // lowercased, accent-free copies, filled on first use
                    english_removed,
                    kk_removed,
                    englishUK_removed,
                    kkUK_removed,
                    spanish_removed,
                    spanishLA_removed,
                    german_removed,
                    germanF_removed,
                    french_removed,
                    italian_removed,
                    japanese_removed,
                    japaneseF_removed,
                    romaji_removed,
                    romajiF_removed,
                    korean_removed,
                    roman_removed,
                    zh_Hans_removed,
                    zh_Hant_removed,
                    pinyin_removed,
                    portuguese_removed,
                    russian_removed,
                    russianRead_removed,
                    turkish_removed,
                    greek_removed,
                    greekRead_removed,
                    dutch_removed,
                    arabic_removed,
                    arabicRead_removed,
                    thai_removed,
                    thaiRead_removed,
                    indonesian_removed,
                    vietnamese_removed,
                    malay_removed,
                    hindi_removed,
                    hindiReading_removed,
                    danish_removed,
                    swedish_removed,
                    finnish_removed,
                    norwegian_removed,
                    polish_removed,
                    croatian_removed,
                    czech_removed,
                    hebrew_removed,
                    persian_removed,
                    bangla_removed,
                    banglaReading_removed;


    /**
     * Arguments are positional and must follow this parameter list, not the field order: spanishLA
     * is the ninth argument and spanish the tenth, while the field list puts spanish first. No
     * argument is checked, so a null language value is stored as it is and only fails later, when
     * getRemovedTitle or getRemovedReading calls toLowerCase on it.
     */
    public TermBean(String tid, String sound, String parent, String flag,
                    String english, String kk, String englishUK, String kkUK,
                    String spanishLA, String spanish, String german, String germanF,
                    String french, String italian, String japanese, String romaji,
                    String japaneseF, String romajiF, String korean, String roman,
                    String zh_Hans, String zh_Hant, String pinyin, String portuguese, String russian,
                    String russianRead, String turkish, String greek, String greekRead, String dutch,
                    String arabic, String arabicRead, String thai, String thaiRead, String indonesian,
                    String vietnamese, String malay, String hindi, String hindiReading, String danish,
                    String swedish, String finnish, String norwegian, String polish, String croatian,
                    String czech, String hebrew, String persian, String bangla, String banglaReading) {
        // Values are stored exactly as given, with no trimming, so the getters return them
        // unchanged.
        this.tid = tid;
        this.sound = sound;

        this.parent = parent;
        this.flag = flag;
        this.english = english;
        this.kk = kk;
        this.englishUK = englishUK;
        this.kkUK = kkUK;

        this.spanish = spanish;
        this.spanishLA = spanishLA;

        this.german = german;
        this.germanF = germanF;

        this.french = french;

        this.italian = italian;

        this.japanese = japanese;
        this.romaji = romaji;

        this.japaneseF = japaneseF;
        this.romajiF = romajiF;

        this.korean = korean;
        this.roman = roman;

        this.zh_Hans = zh_Hans;
        this.zh_Hant = zh_Hant;
        this.pinyin = pinyin;

        this.portuguese = portuguese;

        this.russian = russian;
        this.russianRead = russianRead;

        this.turkish = turkish;

        this.greek = greek;
        this.greekRead = greekRead;

        this.dutch = dutch;

        this.arabic = arabic;
        this.arabicRead = arabicRead;

        this.thai = thai;
        this.thaiRead = thaiRead;

        this.indonesian = indonesian;
        this.vietnamese = vietnamese;
        this.malay = malay;

        this.hindi = hindi;
        this.hindiReading = hindiReading;

        this.danish = danish;
        this.swedish = swedish;
        this.finnish = finnish;

        this.norwegian = norwegian;

        this.polish = polish;
        this.croatian = croatian;
        this.czech = czech;

        this.hebrew = hebrew;
        this.persian = persian;

        this.bangla = bangla;
        this.banglaReading = banglaReading;

        // empty Strings
        this.english_removed = "";
        // An empty cache means not yet computed. Each getRemoved branch recomputes whenever its
        // field trims to length zero, so a source whose lowercased form is blank is worked out
        // again on every call instead of being kept.
        this.kk_removed = "";
        this.englishUK_removed = "";
        this.kkUK_removed = "";
        this.spanish_removed = "";
        this.spanishLA_removed = "";
        this.german_removed = "";
        this.germanF_removed = "";
        this.french_removed = "";
        this.italian_removed = "";
        this.japanese_removed = "";
        this.japaneseF_removed = "";
        this.romaji_removed = "";
        this.romajiF_removed = "";
        this.korean_removed = "";
        this.roman_removed = "";
        this.zh_Hans_removed = "";
        this.zh_Hant_removed = "";
        this.pinyin_removed = "";
        this.portuguese_removed = "";
        this.russian_removed = "";
        this.russianRead_removed = "";
        this.turkish_removed = "";
        this.greek_removed = "";
        this.greekRead_removed = "";
        this.dutch_removed = "";
        this.arabic_removed = "";
        this.arabicRead_removed = "";
        this.thai_removed = "";
        this.thaiRead_removed = "";
        this.indonesian_removed = "";
        this.vietnamese_removed = "";
        this.malay_removed = "";
        this.hindi_removed = "";
        this.hindiReading_removed = "";
        this.danish_removed = "";
        this.swedish_removed = "";
        this.finnish_removed = "";
        this.norwegian_removed = "";
        this.polish_removed = "";
        this.croatian_removed = "";
        this.czech_removed = "";
        this.hebrew_removed = "";
        this.persian_removed = "";
        this.bangla_removed = "";
        this.banglaReading_removed = "";
    } // end constructor()


    /**
     * Returns the identifier exactly as it was passed to the constructor.
     */
    public String getTid() {
        return this.tid;
    } // end getTid()


    /**
     * Builds a male-voice name from a language code and the sound field. Both Chinese codes
     * collapse to the zh_CN prefix, both UK codes to en_UK and both US codes to en_US, and any
     * other code is used as given. For sound "cat": "zh_Hant" gives "zh_CN_male_cat", "en_GB"
     * gives "en_UK_male_cat", "en" gives "en_US_male_cat" and "fr" gives "fr_male_cat".
     */
    public String getSound(String currentLang) {
        // A null currentLang throws NullPointerException at this first equals call, and the same
        // holds for the first comparison in each of the other lookup methods.
        if (currentLang.equals("zh_Hans") || currentLang.equals("zh_Hant")) { // Chinese
            return "zh_CN" + "_male_" + this.sound;
        } else if (currentLang.equals("en_GB") || currentLang.equals("en_UK")) { // UK English
            currentLang = "en_UK_male_" + this.sound;
        } else if (currentLang.equals("en") || currentLang.equals("en_US")) { // US English
            currentLang = "en_US_male_" + this.sound;
        } else { // non-Chinese and non-English language codes
            // Reassigning the parameter changes only the local reference, and the caller's string
            // is left as it was because Java strings are immutable.
            currentLang += "_male_" + this.sound;
        } // end forming file name

        return currentLang;
    } // end getSound()

    /**
     * Female-voice twin of getSound, with the same code mapping and "_female_" in place of
     * "_male_", so "en_US" with sound "cat" yields "en_US_female_cat". The two methods share no
     * code, so a code added to the branches of one is not seen by the other.
     */
    public String getSound2(String currentLang) {
        if (currentLang.equals("zh_Hans") || currentLang.equals("zh_Hant")) { // Chinese
            return "zh_CN" + "_female_" + this.sound;
        } else if (currentLang.equals("en_GB") || currentLang.equals("en_UK")) { // UK English
            currentLang = "en_UK_female_" + this.sound;
        } else if (currentLang.equals("en") || currentLang.equals("en_US")) { // US English
            currentLang = "en_US_female_" + this.sound;
        } else { // non-Chinese and non-English language codes
            currentLang += "_female_" + this.sound;
        } // end forming file name

        return currentLang;
    } // end getSound2()


    /**
     * Returns the stored flag value unchanged.
     */
    public String getFlag() {
        return this.flag;
    } // end getFlag()


    /**
     * Returns the stored parent value unchanged.
     */
    public String getParent() {
        return this.parent;
    } // end getParent()


    /**
     * Returns the reading field for the codes that have one: kk or kkUK for English, romaji or
     * romajiF for Japanese, roman for Korean, pinyin for both Chinese scripts, and the Read or
     * Reading field for Russian, Greek, Arabic, Thai, Hindi and Bangla.
     */
    public String getReading(String langCode) {
        if (langCode.equals("en") || langCode.equals("en_US")) {
            return this.kk;
        } else if (langCode.equals("en_UK") || langCode.equals("en_GB")) {
            return this.kkUK;
        } else if (langCode.equals("ja")) {
            // Japanese is the only code here whose result depends on SharedClass.voice_type.
            // Exactly "f" selects romajiF, and every other value, including "F", selects romaji.
            if (SharedClass.voice_type.equals("f")) {
                return this.romajiF;
            } else { // voice type is "m" (but anything else, really)
                return this.romaji;
            }
        } else if (langCode.equals("ko")) {
            return this.roman;
        } else if (langCode.equals("zh_Hans") || langCode.equals("zh_Hant")) {
            return this.pinyin;
        } else if (langCode.equals("ru")) {
            return this.russianRead;
        } else if (langCode.equals("el")) {
            return this.greekRead;
        } else if (langCode.equals("ar")) {
            return this.arabicRead;
        } else if (langCode.equals("th")) {
            return this.thaiRead;
        } else if (langCode.equals("hi")) {
            return this.hindiReading;
        } else if (langCode.equals("bn")) {
            return this.banglaReading;
        } else { // no separate reading for this language
            // For a code with no reading field the code itself comes back, so getReading("fr")
            // returns "fr" rather than null or an empty string.
            return langCode;
        }
    } // end getReading()


    // returns the term's text in the given language
    public String getTitle(String langCode) {
        // Codes are compared exactly and case-sensitively, so "EN" or "en-US" fall through to the
        // final branch. English and Spanish each accept two spellings per variant, Norwegian
        // accepts "no" and "nb", and Chinese needs the full "zh_Hans" or "zh_Hant".
        if (langCode.equals("en") || langCode.equals("en_US")) {
            return this.english;
        } else if (langCode.equals("en_UK") || langCode.equals("en_GB")) {
            return this.englishUK;
        } else if (langCode.equals("es") || langCode.equals("es_ES")) {
            return this.spanish;
        } else if (langCode.equals("es_419") || langCode.equals("es_LA")) {
            return this.spanishLA;
        } else if (langCode.equals("de")) {
            // German and Japanese are the codes whose text depends on SharedClass.voice_type: "f"
            // picks the F field and anything else picks the plain one.
            if (SharedClass.voice_type.equals("f")) {
                return this.germanF;
            } else { // voice type is "m" (but anything else, really)
                return this.german;
            }
        } else if (langCode.equals("fr")) {
            return this.french;
        } else if (langCode.equals("it")) {
            return this.italian;
        } else if (langCode.equals("ja")) {
            if (SharedClass.voice_type.equals("f")) {
                return this.japaneseF;
            } else { // voice type is "m" (but anything else, really)
                return this.japanese;
            }
        } else if (langCode.equals("ko")) {
            return this.korean;
        } else if (langCode.equals("zh_Hans")) {
            return this.zh_Hans;
        } else if (langCode.equals("zh_Hant")) {
            return this.zh_Hant;
        } else if (langCode.equals("pt")) {
            return this.portuguese;
        } else if (langCode.equals("ru")) {
            return this.russian;
        } else if (langCode.equals("tr")) {
            return this.turkish;
        } else if (langCode.equals("el")) {
            return this.greek;
        } else if (langCode.equals("nl")) {
            return this.dutch;
        } else if (langCode.equals("ar")) {
            return this.arabic;
        } else if (langCode.equals("th")) {
            return this.thai;
        } else if (langCode.equals("id")) {
            return this.indonesian;
        } else if (langCode.equals("vi")) {
            return this.vietnamese;
        } else if (langCode.equals("ms")) {
            return this.malay;
        } else if (langCode.equals("hi")) {
            return this.hindi;
        } else if (langCode.equals("da")) {
            return this.danish;
        } else if (langCode.equals("sv")) {
            return this.swedish;
        } else if (langCode.equals("fi")) {
            return this.finnish;
        } else if (langCode.equals("no") || langCode.equals("nb")) {
            return this.norwegian;
        } else if (langCode.equals("pl")) {
            return this.polish;
        } else if (langCode.equals("hr")) {
            return this.croatian;
        } else if (langCode.equals("cs")) {
            return this.czech;
        } else if (langCode.equals("he")) {
            return this.hebrew;
        } else if (langCode.equals("fa")) {
            return this.persian;
        } else if (langCode.equals("bn")) {
            return this.bangla;
        } else {
            // An unknown code returns the code itself, the same fallback getReading uses.
            return langCode;
        }
    } // end getTitle()


    /**
     * Uses the same code mapping as getReading but returns the chosen reading lowercased and
     * passed through Term.removeAccents. The result is stored in the matching _removed field, so
     * later calls skip the work. For Japanese, romaji and romajiF are cached separately, so
     * switching SharedClass.voice_type between calls still returns the right variant without any
     * cache clearing.
     */
    public String getRemovedReading(String langCode) {
        if (langCode.equals("en") || langCode.equals("en_US")) {
            if (this.kk_removed.trim().length() == 0) {
                // toLowerCase runs with the JVM default locale before Term.removeAccents and
                // throws NullPointerException if kk was constructed as null. Each branch below
                // repeats this check, compute and store pattern for its own field.
                this.kk_removed = Term.removeAccents(this.kk.toLowerCase());
            }
            return this.kk_removed;
        } else if (langCode.equals("en_UK") || langCode.equals("en_GB")) {
            if (this.kkUK_removed.trim().length() == 0) {
                this.kkUK_removed = Term.removeAccents(this.kkUK.toLowerCase());
            }
            return this.kkUK_removed;
        } else if (langCode.equals("ja")) {
            // The voice type is read before the cache check, so both the branch and the cache it
            // uses follow the value current at this call.
            if (SharedClass.voice_type.equals("f")) {
                if (this.romajiF_removed.trim().length() == 0) {
                    this.romajiF_removed = Term.removeAccents(this.romajiF.toLowerCase());
                }
                return this.romajiF_removed;
            } else { // voice type is "m" (but anything else, really)
                if (this.romaji_removed.trim().length() == 0) {
                    this.romaji_removed = Term.removeAccents(this.romaji.toLowerCase());
                }
                return this.romaji_removed;
            }
        } else if (langCode.equals("ko")) {
            if (this.roman_removed.trim().length() == 0) {
                this.roman_removed = Term.removeAccents(this.roman.toLowerCase());
            }
            return this.roman_removed;
        } else if (langCode.equals("zh_Hans") || langCode.equals("zh_Hant")) {
            if (this.pinyin_removed.trim().length() == 0) {
                this.pinyin_removed = Term.removeAccents(this.pinyin.toLowerCase());
            }
            return this.pinyin_removed;
        } else if (langCode.equals("ru")) {
            if (this.russianRead_removed.trim().length() == 0) {
                this.russianRead_removed = Term.removeAccents(this.russianRead.toLowerCase());
            }
            return this.russianRead_removed;
        } else if (langCode.equals("el")) {
            if (this.greekRead_removed.trim().length() == 0) {
                this.greekRead_removed = Term.removeAccents(this.greekRead.toLowerCase());
            }
            return this.greekRead_removed;
        } else if (langCode.equals("ar")) {
            if (this.arabicRead_removed.trim().length() == 0) {
                this.arabicRead_removed = Term.removeAccents(this.arabicRead.toLowerCase());
            }
            return this.arabicRead_removed;
        } else if (langCode.equals("th")) {
            if (this.thaiRead_removed.trim().length() == 0) {
                this.thaiRead_removed = Term.removeAccents(this.thaiRead.toLowerCase());
            }
            return this.thaiRead_removed;
        } else if (langCode.equals("hi")) {
            if (this.hindiReading_removed.trim().length() == 0) {
                this.hindiReading_removed = Term.removeAccents(this.hindiReading.toLowerCase());
            }
            return this.hindiReading_removed;
        } else if (langCode.equals("bn")) {
            if (this.banglaReading_removed.trim().length() == 0) {
                this.banglaReading_removed = Term.removeAccents(this.banglaReading.toLowerCase());
            }
            // Unlike the branches above, Bangla stores its result in langCode and falls through to
            // the shared return, which yields the same value a direct return would.
            langCode = this.banglaReading_removed;
        }
        // Any code not matched above reaches this point with langCode unchanged, so "fr" returns
        // "fr".
        return langCode;
    } // end getRemovedReading()


    /**
     * Lowercased counterpart of getTitle, passed through Term.removeAccents, with the same code
     * mapping; each result is cached in the field's _removed twin on first request. The cache
     * belongs to the field, not the code, so "en" and "en_US" share english_removed, and "no" and
     * "nb" share norwegian_removed.
     */
    public String getRemovedTitle(String langCode) {
        if (langCode.equals("en") || langCode.equals("en_US")) {
            // The first call for a language does the lowercasing and stores it, and later calls
            // return the stored string as long as it is not blank.
            if (this.english_removed.trim().length() == 0) {
                this.english_removed = Term.removeAccents(this.english.toLowerCase());
            }
            return this.english_removed;
        } else if (langCode.equals("en_UK") || langCode.equals("en_GB")) {
            if (this.englishUK_removed.trim().length() == 0) {
                this.englishUK_removed = Term.removeAccents(this.englishUK.toLowerCase());
            }
            return this.englishUK_removed;
        } else if (langCode.equals("es") || langCode.equals("es_ES")) {
            if (this.spanish_removed.trim().length() == 0) {
                this.spanish_removed = Term.removeAccents(this.spanish.toLowerCase());
            }
            return this.spanish_removed;
        } else if (langCode.equals("es_419") || langCode.equals("es_LA")) {
            if (this.spanishLA_removed.trim().length() == 0) {
                this.spanishLA_removed = Term.removeAccents(this.spanishLA.toLowerCase());
            }
            return this.spanishLA_removed;
        } else if (langCode.equals("de")) {
            // As in getTitle, the German branch reads SharedClass.voice_type on each call and
            // keeps germanF_removed and german_removed apart, so both variants can be cached at
            // the same time.
            if (SharedClass.voice_type.equals("f")) {
                if (this.germanF_removed.trim().length() == 0) {
                    this.germanF_removed = Term.removeAccents(this.germanF.toLowerCase());
                }
                return this.germanF_removed;
            } else { // voice type is "m" (but anything else, really)
                if (this.german_removed.trim().length() == 0) {
                    this.german_removed = Term.removeAccents(this.german.toLowerCase());
                }
                return this.german_removed;
            }
        } else if (langCode.equals("fr")) {
            if (this.french_removed.trim().length() == 0) {
                this.french_removed = Term.removeAccents(this.french.toLowerCase());
            }
            return this.french_removed;
        } else if (langCode.equals("it")) {
            if (this.italian_removed.trim().length() == 0) {
                this.italian_removed = Term.removeAccents(this.italian.toLowerCase());
            }
            return this.italian_removed;
        } else if (langCode.equals("ja")) {
            if (SharedClass.voice_type.equals("f")) {
                if (this.japaneseF_removed.trim().length() == 0) {
                    this.japaneseF_removed = Term.removeAccents(this.japaneseF.toLowerCase());
                }
                return this.japaneseF_removed;
            } else { // voice type is "m" (but anything else, really)
                if (this.japanese_removed.trim().length() == 0) {
                    this.japanese_removed = Term.removeAccents(this.japanese.toLowerCase());
                }
                return this.japanese_removed;
            }
        } else if (langCode.equals("ko")) {
            if (this.korean_removed.trim().length() == 0) {
                this.korean_removed = Term.removeAccents(this.korean.toLowerCase());
            }
            return this.korean_removed;
        } else if (langCode.equals("zh_Hans")) {
            // Han characters have no case, so toLowerCase leaves them as they are. The cached
            // value differs from zh_Hans only in cased characters or in what Term.removeAccents
            // alters.
            if (this.zh_Hans_removed.trim().length() == 0) {
                this.zh_Hans_removed = Term.removeAccents(this.zh_Hans.toLowerCase());
            }
            return this.zh_Hans_removed;
        } else if (langCode.equals("zh_Hant")) {
            if (this.zh_Hant_removed.trim().length() == 0) {
                this.zh_Hant_removed = Term.removeAccents(this.zh_Hant.toLowerCase());
            }
            return this.zh_Hant_removed;
        } else if (langCode.equals("pt")) {
            if (this.portuguese_removed.trim().length() == 0) {
                this.portuguese_removed = Term.removeAccents(this.portuguese.toLowerCase());
            }
            return this.portuguese_removed;
        } else if (langCode.equals("ru")) {
            if (this.russian_removed.trim().length() == 0) {
                this.russian_removed = Term.removeAccents(this.russian.toLowerCase());
            }
            return this.russian_removed;
        } else if (langCode.equals("tr")) {
            if (this.turkish_removed.trim().length() == 0) {
                this.turkish_removed = Term.removeAccents(this.turkish.toLowerCase());
            }
            return this.turkish_removed;
        } else if (langCode.equals("el")) {
            if (this.greek_removed.trim().length() == 0) {
                this.greek_removed = Term.removeAccents(this.greek.toLowerCase());
            }
            return this.greek_removed;
        } else if (langCode.equals("nl")) {
            if (this.dutch_removed.trim().length() == 0) {
                this.dutch_removed = Term.removeAccents(this.dutch.toLowerCase());
            }
            return this.dutch_removed;
        } else if (langCode.equals("ar")) {
            if (this.arabic_removed.trim().length() == 0) {
                this.arabic_removed = Term.removeAccents(this.arabic.toLowerCase());
            }
            return this.arabic_removed;
        } else if (langCode.equals("th")) {
            if (this.thai_removed.trim().length() == 0) {
                this.thai_removed = Term.removeAccents(this.thai.toLowerCase());
            }
            return this.thai_removed;
        } else if (langCode.equals("id")) {
            if (this.indonesian_removed.trim().length() == 0) {
                this.indonesian_removed = Term.removeAccents(this.indonesian.toLowerCase());
            }
            return this.indonesian_removed;
        } else if (langCode.equals("vi")) {
            if (this.vietnamese_removed.trim().length() == 0) {
                this.vietnamese_removed = Term.removeAccents(this.vietnamese.toLowerCase());
            }
            return this.vietnamese_removed;
        } else if (langCode.equals("ms")) {
            if (this.malay_removed.trim().length() == 0) {
                this.malay_removed = Term.removeAccents(this.malay.toLowerCase());
            }
            return this.malay_removed;
        } else if (langCode.equals("hi")) {
            if (this.hindi_removed.trim().length() == 0) {
                this.hindi_removed = Term.removeAccents(this.hindi.toLowerCase());
            }
            return this.hindi_removed;
        } else if (langCode.equals("da")) {
            if (this.danish_removed.trim().length() == 0) {
                this.danish_removed = Term.removeAccents(this.danish.toLowerCase());
            }
            return this.danish_removed;
        } else if (langCode.equals("sv")) {
            if (this.swedish_removed.trim().length() == 0) {
                this.swedish_removed = Term.removeAccents(this.swedish.toLowerCase());
            }
            return this.swedish_removed;
        } else if (langCode.equals("fi")) {
            if (this.finnish_removed.trim().length() == 0) {
                this.finnish_removed = Term.removeAccents(this.finnish.toLowerCase());
            }
            return this.finnish_removed;
        } else if (langCode.equals("no") || langCode.equals("nb")) {
            if (this.norwegian_removed.trim().length() == 0) {
                this.norwegian_removed = Term.removeAccents(this.norwegian.toLowerCase());
            }
            return this.norwegian_removed;
        } else if (langCode.equals("pl")) {
            if (this.polish_removed.trim().length() == 0) {
                this.polish_removed = Term.removeAccents(this.polish.toLowerCase());
            }
            return this.polish_removed;
        } else if (langCode.equals("hr")) {
            if (this.croatian_removed.trim().length() == 0) {
                this.croatian_removed = Term.removeAccents(this.croatian.toLowerCase());
            }
            return this.croatian_removed;
        } else if (langCode.equals("cs")) {
            if (this.czech_removed.trim().length() == 0) {
                this.czech_removed = Term.removeAccents(this.czech.toLowerCase());
            }
            return this.czech_removed;
        } else if (langCode.equals("he")) {
            if (this.hebrew_removed.trim().length() == 0) {
                this.hebrew_removed = Term.removeAccents(this.hebrew.toLowerCase());
            }
            return this.hebrew_removed;
        } else if (langCode.equals("fa")) {
            if (this.persian_removed.trim().length() == 0) {
                this.persian_removed = Term.removeAccents(this.persian.toLowerCase());
            }
            return this.persian_removed;
        } else if (langCode.equals("bn")) {
            if (this.bangla_removed.trim().length() == 0) {
                this.bangla_removed = Term.removeAccents(this.bangla.toLowerCase());
            }
            // As in getRemovedReading's Bangla branch, the result passes through langCode to the
            // shared return below.
            langCode = this.bangla_removed;
        }
        // A code that matches no branch is returned unchanged, so getRemovedTitle("xx") returns
        // "xx".
        return langCode;
    } // end getRemovedTitle()

} // end class TermBean
