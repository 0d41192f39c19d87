package com.evlarix.Interlocution.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A diviner's page as the older detail screen reads it: the same answer as the newer screen's MasterInfo
 * (divination/master/{uid}, parsed by MasterDivinationParser), under the older screen's names.
 */
public class MasterDivinationInfo {
    private final MasterInfo info;

    public MasterDivinationInfo(MasterInfo info) {
        this.info = info;
    }

    /** 1 when the diviner is an editors' choice. */
    public int getSelected() {
        return info.is_choice();
    }

    public int getAskNum() {
        return info.getAnswer_num();
    }

    public int getMarkNum() {
        return info.getComment_num();
    }

    public int getReplyNum() {
        return info.getReply_avg();
    }

    public int getWorkYears() {
        return info.getWork_years();
    }

    public String getIntroduce() {
        return info.getIntroduce();
    }

    public String getIntroduceImage() {
        return info.getIntroduce_img();
    }

    public int getServiceNum() {
        return info.getService_case_num();
    }

    /** The platform's checks the diviner passed (certifications). */
    public List<String> getPlatHints() {
        return info.getCertifications();
    }

    /** The diviner's keywords, shown as labels. */
    public List<String> getLabels() {
        return info.getKeywords();
    }

    /** The fields the diviner is good at. */
    public List<String> getFields() {
        return info.getGood_type();
    }

    public List<String> getForecasts() {
        return info.getForecast_case();
    }

    /** Whom the diviner has served. */
    public List<String> getServiceCompanies() {
        return info.getService_items();
    }

    public List<TrainItem> getTrainList() {
        if (info.getExperiences() == null) return null;
        List<TrainItem> list = new ArrayList<>();
        for (MasterInfo.Experiences e : info.getExperiences()) list.add(new TrainItem(e.getTime(), e.getEvent()));
        return list;
    }

    public MarkInfo getMarkInfo() {
        return info.getMark() == null ? null : new MarkInfo(info.getMark());
    }

    public List<MasterInfo.ServiceItem> getServices() {
        return info.getServices();
    }

    /** 1 while the diviner takes orders (the pay button), else a reservation is asked for. */
    public int getServiceState() {
        return info.getStatus();
    }

    /** The diviner's current service link, if any. */
    public Link getPayLink() {
        MasterInfo.OnService on = info.getOnService();
        return on == null ? null : new Link(on.getName(), on.getUri());
    }

    public static class TrainItem {
        private final String year;
        private final String content;

        TrainItem(String year, String content) {
            this.year = year;
            this.content = content;
        }

        public String getYear() {
            return year;
        }

        public String getContent() {
            return content;
        }
    }

    public static class Link {
        private final String text;
        private final String url;

        Link(String text, String url) {
            this.text = text;
            this.url = url;
        }

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }
    }

    /** The reviews: the average stars (quality, attitude, speed of reply), the latest reviews and the link to all. */
    public static class MarkInfo {
        private final MasterInfo.Mark mark;

        MarkInfo(MasterInfo.Mark mark) {
            this.mark = mark;
        }

        public Score getScore() {
            return mark.getStar() == null ? null : new Score(mark.getStar());
        }

        public List<MasterInfo.MarksItem> getComments() {
            return mark.getMarks();
        }

        public Link getMoreLink() {
            ChatMarkEntity.AllMark all = mark.getAll_mark();
            return all == null ? null : new Link(all.getName(), all.getUri());
        }
    }

    public static class Score {
        private final MasterInfo.Star star;

        Score(MasterInfo.Star star) {
            this.star = star;
        }

        public double getQuality() {
            return star.getQuality();
        }

        public double getAttitude() {
            return star.getAttitude();
        }

        public double getSpeed() {
            return star.getReply();
        }
    }
}
