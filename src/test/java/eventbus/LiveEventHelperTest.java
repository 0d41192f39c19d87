package eventbus;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.Observer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveEventHelperTest {

    @Test
    public void plainObserversHearOnlyLaterValuesStickyOnesTheLastOne() {
        LiveEventHelper.get(String.class, "k").setValue("before");
        List<String> plain = new ArrayList<>();
        List<String> sticky = new ArrayList<>();
        Observer<String> p = plain::add;
        LiveEventHelper.get(String.class, "k").observeForever(p);
        LiveEventHelper.Channel<String> channel = LiveEventHelper.get(String.class, "k");
        channel.setValue("after");
        assertEquals(List.of("after"), plain);

        // a name is one channel whatever class it is asked with
        LiveEventHelper.get(Object.class, "k").setValue("any");
        assertEquals(List.of("after", "any"), plain);

        LiveEventHelper.get(String.class, "k").removeObserver(p);
        channel.setValue("gone");
        assertEquals(2, plain.size());

        LiveEventHelper.get(String.class, "s").setValue("last");
        androidx.lifecycle.LifecycleOwner owner = org.robolectric.Robolectric
                .buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        LiveEventHelper.get(String.class, "s").observeSticky(owner, sticky::add);
        assertEquals(List.of("last"), sticky);
        LiveEventHelper.get(String.class, "s").removeSticky();
        List<String> late = new ArrayList<>();
        LiveEventHelper.get(String.class, "s").observeSticky(owner, late::add);
        assertEquals(0, late.size());
    }

    @Test
    public void aDestroyedPageIsNoLongerHeldByItsChannel() {
        org.robolectric.android.controller.ActivityController<androidx.appcompat.app.AppCompatActivity> page =
                org.robolectric.Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup();
        List<String> heard = new ArrayList<>();
        Observer<String> observer = heard::add;
        java.lang.ref.WeakReference<Observer<String>> ref = new java.lang.ref.WeakReference<>(observer);
        LiveEventHelper.get(String.class, "destroyed").observe(page.get(), observer);
        observer = null;
        page.pause().stop().destroy();
        for (int i = 0; i < 20 && ref.get() != null; i++) {
            System.gc();
        }
        org.junit.Assert.assertNull(ref.get());
    }
}
