/*
 * Stand-in for the sign-in services' own web APIs, not rebuilt: WeChat's (api.weixin.qq.com/sns/)
 * and Weibo's users/show (api.weibo.com/2/), served by the replacement server at the hosts that the
 * system properties brandranking.wx.url and brandranking.wb.url give WXLogin and WBLogin. It answers
 * just the routes those classes call, in the fields they read, for the accounts that a test gave
 * the SDK stand-ins (WXAPIFactory.setTestAccount, SsoHandler.setTestAccount): a WeChat sign-in
 * hands back a one-time code, the code gives a token, the token the account's openid and nickname;
 * a Weibo token gives its account's uid and name. An unknown code or token is refused.
 */
package server;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OpenApis {
	private static final SecureRandom RND = new SecureRandom();
	/** WeChat accounts {openid, nickname, unionid} by openid, and by the codes and tokens handed out for them */
	private static final Map<String, String[]> weChat = new ConcurrentHashMap<>(), codes = new ConcurrentHashMap<>(),
			tokens = new ConcurrentHashMap<>(), refreshTokens = new ConcurrentHashMap<>();
	/** Weibo accounts {uid, name} by access token */
	private static final Map<String, String[]> weibo = new ConcurrentHashMap<>();

	/** For the WeChat stand-in: the account that signs in (null: WeChat forgets every account, code and token). */
	public static void weChat(String openid, String nickname) {
		if (openid == null) {
			weChat.clear();
			codes.clear();
			tokens.clear();
			refreshTokens.clear();
		} else {
			weChat.put(openid, new String[] {openid, nickname, key()});
		}
	}

	/** For the WeChat stand-in: the one-time code that WeChat hands back once the user agrees to sign in. */
	public static String weChatCode(String openid) {
		String code = key();
		codes.put(code, weChat.get(openid));
		return code;
	}

	/** For the Weibo stand-in: the account that its token stands for (null uid: Weibo forgets every account). */
	public static void weibo(String uid, String token, String name) {
		if (uid == null) {
			weibo.clear();
		} else {
			weibo.put(token, new String[] {uid, name});
		}
	}

	static void routes(AppServer s) {
		s.on("/sns/oauth2/access_token", r -> {
			String[] a = codes.remove(r.p("code"));
			return a == null ? refused(40029, "invalid code") : token(a, key());
		});
		s.on("/sns/oauth2/refresh_token", r -> {
			String[] a = refreshTokens.get(r.p("refresh_token"));
			return a == null ? refused(40030, "invalid refresh_token") : token(a, r.p("refresh_token"));
		});
		s.on("/sns/auth", r -> weChatUser(r) == null ? refused(40001, "invalid credential") : Store.row("errcode", 0, "errmsg", "ok"));
		s.on("/sns/userinfo", r -> {
			String[] a = weChatUser(r);
			return a == null ? refused(40001, "invalid credential")
					: Store.row("openid", a[0], "nickname", a[1], "headimgurl", "", "unionid", a[2]);
		});
		s.on("/2/users/show.json", r -> {
			String[] a = weibo.get(r.p("access_token"));
			return a == null || !a[0].equals(r.p("uid")) ? Store.row("error", "invalid_access_token", "error_code", 21332)
					: Store.row("id", a[0], "screen_name", a[1], "profile_image_url", "");
		});
	}

	/** The WeChat account of the access token, if the openid is its own. */
	private static String[] weChatUser(AppServer.Req r) {
		String[] a = tokens.get(r.p("access_token"));
		return a != null && a[0].equals(r.p("openid")) ? a : null;
	}

	private static Store.Row token(String[] a, String refresh) {
		String access = key();
		tokens.put(access, a);
		refreshTokens.put(refresh, a);
		return Store.row("access_token", access, "expires_in", 7200, "refresh_token", refresh, "openid", a[0],
				"scope", "snsapi_userinfo", "unionid", a[2]);
	}

	private static Store.Row refused(int code, String msg) {
		return Store.row("errcode", code, "errmsg", msg);
	}

	private static String key() {
		return Long.toHexString(RND.nextLong() & Long.MAX_VALUE);
	}
}
