package coil.base;

public final class R {

    public static final class id {
        public static int coil_request_manager = 2131296435;

        private id() {
        }
    }

    private R() {
    }
}
