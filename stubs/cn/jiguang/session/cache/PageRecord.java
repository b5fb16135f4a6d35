// Stand-in for the JPush SDK's PageRecord (not served here): a page's name and the seconds spent on it.
package cn.jiguang.session.cache;

final class PageRecord {
    final String name;
    final long duration;

    PageRecord(String name, long duration) {
        this.name = name;
        this.duration = duration;
    }
}
