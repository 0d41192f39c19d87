// Stand-in for the NetEase NIM SDK (not served on Maven Central): the entry point. getService(X.class) hands out in-memory
// implementations: messages (session.MsgServiceImpl), login (any non-empty account and token log
// in), profiles, black list and push. There is no server and no network.
package com.netease.nimlib.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.session.MsgServiceImpl;
import com.netease.nimlib.session.NimResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NIMClient {
    private static MsgServiceImpl msgService = new MsgServiceImpl();
    private static Auth auth = new Auth();
    private static Users users = new Users();
    private static Friends friends = new Friends();
    private static final MixPushService mixPush = new MixPushService() {
        @Override
        public InvocationFuture<Void> enable(boolean enable) {
            return NimResult.success(null);
        }

        @Override
        public boolean isPushNoDisturbConfigExist() {
            return false;
        }
    };
    private static StatusCode status = StatusCode.UNLOGIN;
    private static String account;

    public static void init(Context context, LoginInfo info, SDKOptions sdkOptions) {
        if (info != null) auth.login(info);
    }

    public static void config(Context context, LoginInfo info, SDKOptions sdkOptions) {
        init(context, info, sdkOptions);
    }

    public static void initSDK() {
    }

    /** Forgets the client's state (login, messages, observers, fetched profiles): it lives in statics. */
    public static void reset() {
        msgService = new MsgServiceImpl();
        auth = new Auth();
        users = new Users();
        friends = new Friends();
        status = StatusCode.UNLOGIN;
        account = null;
    }

    public static void toggleNotification(boolean on) {
    }

    public static StatusCode getStatus() {
        return status;
    }

    /** The logged-in account, or null. */
    public static String getCurrentAccount() {
        return account;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        Object s;
        if (clazz == MsgService.class || clazz == MsgServiceObserve.class) s = msgService;
        else if (clazz == AuthService.class || clazz == AuthServiceObserver.class) s = auth;
        else if (clazz == UserService.class) s = users;
        else if (clazz == FriendService.class) s = friends;
        else if (clazz == MixPushService.class) s = mixPush;
        else throw new IllegalArgumentException("no stand-in for " + clazz.getName());
        return (T) s;
    }

    private static void setStatus(StatusCode code) {
        status = code;
        List<Observer<? super StatusCode>> copy = new ArrayList<>(auth.observers);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Observer<? super StatusCode> o : copy) o.onEvent(code);
        });
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    static class Auth implements AuthService, AuthServiceObserver {
        final List<Observer<? super StatusCode>> observers = new ArrayList<>();

        @Override
        public AbortableFuture<LoginInfo> login(LoginInfo info) {
            if (info == null || isEmpty(info.getAccount()) || isEmpty(info.getToken())) {
                return NimResult.failure(ResponseCode.RES_EUIDPASS);
            }
            setStatus(StatusCode.LOGINING);
            account = info.getAccount();
            setStatus(StatusCode.LOGINED);
            return NimResult.success(info);
        }

        @Override
        public void logout() {
            account = null;
            if (status != StatusCode.UNLOGIN) setStatus(StatusCode.UNLOGIN);
        }

        @Override
        public void observeOnlineStatus(Observer<? super StatusCode> observer, boolean register) {
            if (observer == null) return;
            if (!register) observers.remove(observer);
            else if (!observers.contains(observer)) observers.add(observer);
        }
    }

    /**
     * Profiles known to the client, fetched from those the IM server holds. setUserInfo plays the
     * server's part (the replacement server gives each seed diviner's when it starts); reset() keeps them.
     */
    public static class Users implements UserService {
        private static final Map<String, NimUserInfo> server = new HashMap<>();
        private final Map<String, NimUserInfo> known = new HashMap<>();

        public static synchronized void setUserInfo(String account, String name, String avatar) {
            server.put(account, new NimUserInfo() {
                @Override public String getAccount() { return account; }
                @Override public String getName() { return name; }
                @Override public String getAvatar() { return avatar; }
            });
        }

        @Override
        public NimUserInfo getUserInfo(String account) {
            return known.get(account);
        }

        @Override
        public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
            List<NimUserInfo> found = new ArrayList<>();
            synchronized (Users.class) {
                for (String a : accounts) {
                    NimUserInfo u = server.get(a);
                    if (u != null) {
                        known.put(a, u);
                        found.add(u);
                    }
                }
            }
            return NimResult.success(found);
        }
    }

    static class Friends implements FriendService {
        private final Set<String> black = new HashSet<>();

        @Override
        public boolean isInBlackList(String account) {
            return black.contains(account);
        }

        @Override
        public InvocationFuture<Void> addToBlackList(String account) {
            black.add(account);
            return NimResult.success(null);
        }

        @Override
        public InvocationFuture<Void> removeFromBlackList(String account) {
            black.remove(account);
            return NimResult.success(null);
        }
    }
}
