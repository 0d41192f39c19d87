package com.evlarix.Interlocution.api;

/** Today's fortune of a birth date: the overall score and its highest, love, career and wealth, what suits and what to avoid, and the page about it. */
public class FortuneScore {
    private int maxScore;
    private double score;
    private double loveScore;
    private double careerScore;
    private double wealthScore;
    private String suitable;
    private String avoid;
    private String todayLuckUri;

    public static FortuneScore parse(org.json.JSONObject o) {
        FortuneScore f = new FortuneScore();
        f.maxScore = o.optInt("max_score");
        f.score = o.optDouble("score");
        f.loveScore = o.optDouble("love_score");
        f.careerScore = o.optDouble("career_score");
        f.wealthScore = o.optDouble("wealth_score");
        f.suitable = o.optString("suitable");
        f.avoid = o.optString("avoid");
        f.todayLuckUri = o.optString("uri");
        return f;
    }

    public int getMaxScore() {
        return maxScore;
    }

    public double getScore() {
        return score;
    }

    public double getLoveScore() {
        return loveScore;
    }

    public double getCareerScore() {
        return careerScore;
    }

    public double getWealthScore() {
        return wealthScore;
    }

    public String getSuitable() {
        return suitable;
    }

    public String getAvoid() {
        return avoid;
    }

    public String getTodayLuckUri() {
        return todayLuckUri;
    }
}
