// Stand-in for Firebase App Indexing's Indexable and its Builder.
package com.google.firebase.appindexing;

public class Indexable {
    private final String name;
    private final String url;

    /**
     * Only the name and URL are kept; the builder's image, description and keywords are dropped,
     * unlike the real Indexable.
     */
    private Indexable(Builder builder) {
        this.name = builder.name;
        this.url = builder.url;
    }

    @Override
    public String toString() {
        return "Indexable{" + name + ", " + url + "}";
    }

    public static class Builder {
        private String name;
        private String url;
        private String image;
        private String description;
        private String[] keywords;

        /** Sets the name. */
        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        /** Sets the URL. */
        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /** Sets the image. */
        public Builder setImage(String image) {
            this.image = image;
            return this;
        }

        /** Sets the description. */
        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        /** Sets the keywords. */
        public Builder setKeywords(String... keywords) {
            this.keywords = keywords;
            return this;
        }

        public Indexable build() {
            return new Indexable(this);
        }
    }
}
