package com.evlarix.Interlocution.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.calendar.AppSession;
import com.evlarix.Interlocution.date.SolarDate;
import com.evlarix.Interlocution.entity.Account;
import com.evlarix.Interlocution.entity.BirthDate;
import com.evlarix.Interlocution.entity.EventChecker;
import com.evlarix.Interlocution.entity.ThirdBinding;
import com.evlarix.Interlocution.entity.UserAccountInfo;
import com.evlarix.Interlocution.entity.SignedInUser;
import com.evlarix.Interlocution.manager.CallbackRegistry;
import com.evlarix.Interlocution.manager.EventBus;
import com.evlarix.Interlocution.net.ApiException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FoundationRulesTest {

    @Test
    public void daysBetweenDatesAndLunarBirthdays() {
        assertEquals(2, new AppSession(2024, 3, 1).daysFrom(new SolarDate(2024, 2, 28))); // leap year
        assertEquals(-1, new AppSession(2023, 12, 31).daysFrom(new SolarDate(2024, 1, 1)));
        assertTrue(new AppSession(2024, 1, 2).isAfter(new SolarDate(2024, 1, 1)));

        BirthDate newYear = new BirthDate(2024, 1, 1, true); // lunar new year
        assertEquals(new SolarDate(2024, 2, 10), newYear.getDate());
        assertEquals("2024年2月10日", newYear.getSolarText());
        assertEquals("农历2024年正月初一", newYear.getLunarText());
        BirthDate noYear = new BirthDate(0, 3, 8, false);
        assertNull(noYear.getDate());
        assertEquals("", noYear.getLunarText());
    }

    @Test
    public void accountKeepsOneBindingPerPlatform() {
        Account account = new Account();
        account.addBinding(binding(ThirdBinding.TYPE_WEIXIN, "old"));
        account.addBinding(binding(ThirdBinding.TYPE_FACEBOOK, "fb"));
        account.addBinding(binding(ThirdBinding.WEIXIN, "new"));
        assertEquals(2, account.getBindings().size());
        assertEquals("new", account.getBindings().get(1).getOpenId());
        account.removeBinding(ThirdBinding.TYPE_FACEBOOK);
        assertEquals(1, account.getBindings().size());
    }

    @Test
    public void signedInUserReachesTheCallbacksAndNobodyGetsAnError() {
        Application app = RuntimeEnvironment.getApplication();
        List<Object> told = new ArrayList<>();
        CallbackRegistry.CardDrawCallback callback = new CallbackRegistry.CardDrawCallback() {
            @Override
            public void onSuccess(SignedInUser user) {
                told.add(user.getUid() + "/" + user.getToken());
            }

            @Override
            public void onError(ApiException e) {
                told.add(e);
            }
        };
        CallbackRegistry.getInstance().register(callback);
        assertTrue(told.get(0) instanceof ApiException);

        UserAccountInfo info = new UserAccountInfo();
        info.setUid(42);
        info.setToken("t1");
        AppPrefs.saveUserAccountInfo(app, info);
        CallbackRegistry.getInstance().fetchUser(callback);
        assertEquals("42/t1", told.get(1));
        EventBus.getInstance().getAccount(new EventBus.EventListener() {
            @Override
            public void onSuccess(Account account) {
                told.add(account.getUid() + "/" + account.getToken());
            }
        });
        assertEquals("42/t1", told.get(2));
    }

    @Test
    public void loginAndProfileChangesAreBroadcastToTheScreens() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityUtils2.onLoginSuccess(app);
        ActivityUtils2.notifyProfileChanged(app);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.evlarix.login", sent.get(sent.size() - 2).getAction());
        assertEquals("com.evlarix.person.update", sent.get(sent.size() - 1).getAction());
        assertEquals(app.getPackageName(), sent.get(sent.size() - 1).getPackage());
    }

    @Test
    public void busEventsAreMatchedByTheirExactName() {
        assertTrue(EventChecker.isEvent(new ApiResponse("updatepost"), "updatepost"));
        assertFalse(EventChecker.isEventType(new ApiResponse("UPDATEPOST_FAIL"), "updatepost"));
        assertFalse(EventChecker.check(null, "updatepost"));
    }

    private static ThirdBinding binding(int type, String openId) {
        ThirdBinding b = new ThirdBinding();
        b.setType(type);
        b.setOpenId(openId);
        return b;
    }
}
