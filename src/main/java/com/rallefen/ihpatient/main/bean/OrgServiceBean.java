/*
 * Holds an organisation's service page data: an article count, notice text, a list of article
 * entries and a list of file strings. The nested classes only store and return references, so
 * lists obtained from the getters are the bean's own and edits to them change it.
 */
package com.rallefen.ihpatient.main.bean;

import com.rallefen.ihpatient.common.bean.ReturnBase;

import java.util.List;

public class OrgServiceBean extends ReturnBase {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Set independently of articleList; with articleCount 10 and a list of 3 entries both
         * values stay as given, so use the list size when indexing.
         */
        private int articleCount;
        private String noticeContent;
        /**
         * Declared as List, so any List implementation can be set, including an unmodifiable one;
         * callers that add to it must know which was stored.
         */
        private List<ArticleListBean> articleList;
        /**
         * Plain strings with no structure imposed here; null when never set.
         */
        private List<String> fileList;

        public int getArticleCount() {
            return articleCount;
        }

        public List<ArticleListBean> getArticleList() {
            return articleList;
        }

        public List<String> getFileList() {
            return fileList;
        }

        public String getNoticeContent() {
            return noticeContent;
        }

        public void setArticleCount(int articleCount) {
            this.articleCount = articleCount;
        }

        public void setArticleList(List<ArticleListBean> articleList) {
            this.articleList = articleList;
        }

        public void setFileList(List<String> fileList) {
            this.fileList = fileList;
        }

        public void setNoticeContent(String noticeContent) {
            this.noticeContent = noticeContent;
        }

        /**
         * One article entry: flag, record id, title, type name, URL, update time and file id.
         */
        public static class ArticleListBean {

            /**
             * Primitive int, so an unset flag reads 0.
             */
            private int articleFlag;
            private String articleRecId;
            private String articleTitle;
            private String articleTypeName;
            /**
             * The URL is stored as a plain String and not parsed or checked here.
             */
            private String articleUrl;
            /**
             * Kept as text; the class does not parse it into a date, so any date handling is left
             * to the caller.
             */
            private String updateTime;
            private String fileId;

            public int getArticleFlag() {
                return articleFlag;
            }

            public String getArticleRecId() {
                return articleRecId;
            }

            public String getArticleTitle() {
                return articleTitle;
            }

            public String getArticleTypeName() {
                return articleTypeName;
            }

            public String getArticleUrl() {
                return articleUrl;
            }

            public String getFileId() {
                return fileId;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public void setArticleFlag(int articleFlag) {
                this.articleFlag = articleFlag;
            }

            public void setArticleRecId(String articleRecId) {
                this.articleRecId = articleRecId;
            }

            public void setArticleTitle(String articleTitle) {
                this.articleTitle = articleTitle;
            }

            public void setArticleTypeName(String articleTypeName) {
                this.articleTypeName = articleTypeName;
            }

            public void setArticleUrl(String articleUrl) {
                this.articleUrl = articleUrl;
            }

            public void setFileId(String fileId) {
                this.fileId = fileId;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }
        }
    }
}
