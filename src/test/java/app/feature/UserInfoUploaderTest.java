package app.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.evlarix.Interlocution.AppHarness;
import com.evlarix.Interlocution.api.ApiRequestListener;
import com.evlarix.Interlocution.api.BaseResp;
import com.evlarix.Interlocution.devserver.DevServer;
import com.evlarix.Interlocution.entity.Person;
import com.evlarix.Interlocution.net.MyException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The profile update that the new user's profile screen sends through UserInfoUploader. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoUploaderTest {

    @Test
    public void profileUpdateReachesTheServerAndAnswersTheListener() throws Exception {
        AppHarness.signIn("13977000031");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Person person = new Person();
        person.setName("Luna");
        person.setGender(2);
        person.setPhoto("https://static.example/luna.png");
        final Object[] answer = new Object[1];
        new UserInfoUploader().uploadUserInfo(activity, person, new ApiRequestListener<BaseResp>() {
            @Override public void onPreExecute() { }
            @Override public void onComplete(int statusCode, BaseResp object) { answer[0] = object; }
            @Override public void onException(MyException exception) { answer[0] = exception; }
        });
        long end = System.currentTimeMillis() + 10_000;
        while (answer[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(answer[0]);
        assertEquals(BaseResp.class, answer[0].getClass());
        assertEquals("Luna", DevServer.profileOf("13977000031").get("name").getAsString());
        assertEquals(2, DevServer.profileOf("13977000031").get("gender").getAsInt());
    }
}
