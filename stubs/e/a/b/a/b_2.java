package e.a.b.a;

/**
 * Stand-in for the parameters of a section of a sectioned RecyclerView adapter library
 * (SectionedRecyclerViewAdapter's SectionParameters), which no registry here serves. Only what
 * CollectionsListAdapter calls: {@code b_2.a().o(itemLayout).n(headerLayout).m()}.
 */
public final class b_2 {
    final int itemLayout;
    final int headerLayout;

    private b_2(int itemLayout, int headerLayout) {
        this.itemLayout = itemLayout;
        this.headerLayout = headerLayout;
    }

    /** Starts the parameters. */
    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        private int itemLayout;
        private int headerLayout;

        private Builder() {
        }

        /** The layout of each item row. */
        public Builder o(int itemLayout) {
            this.itemLayout = itemLayout;
            return this;
        }

        /** The layout of the header row. */
        public Builder n(int headerLayout) {
            this.headerLayout = headerLayout;
            return this;
        }

        /** Ends the parameters. */
        public b_2 m() {
            return new b_2(itemLayout, headerLayout);
        }
    }
}
