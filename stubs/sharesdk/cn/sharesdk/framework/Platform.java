// Stand-in for ShareSDK's Platform (cn.sharesdk.framework, not on Maven Central). ShareSDK sends
// shares through its remote service, which can't be reached here: share() hands nothing on.
package cn.sharesdk.framework;

public class Platform {

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void share(ShareParams params) {
    }

    /** The content of one share. */
    public static class ShareParams {
        private String title;
        private String text;
        private int shareType;
        private String url;
        private String imageUrl;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
