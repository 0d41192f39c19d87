package click;

import android.view.View;

/** Click listeners that ignore a second tap within half a second of the first. */
public class ClickHelper {

    public static final long INTERVAL_MS = 500;

    public static void setOnClickListener(View view, final View.OnClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            private long last;

            @Override
            public void onClick(View v) {
                long now = System.currentTimeMillis();
                if (now - last < INTERVAL_MS) return;
                last = now;
                listener.onClick(v);
            }
        });
    }
}
