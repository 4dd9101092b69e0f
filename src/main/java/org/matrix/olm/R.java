package org.matrix.olm;

public final class R {
    private R() {}

    public static final class string {
        public static final int app_name = 2131951665;
        public static final int git_olm_revision;
        public static final int git_olm_revision_date;
        public static final int git_olm_revision_unix_date = 2131951963;

        static {
            git_olm_revision = 2131951961;
            git_olm_revision_date = 2131951962;
        }

        private string() {}
    }
}
