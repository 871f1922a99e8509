/*
 * Maps error code strings to Chinese messages for users, and falls back to a generic "try again
 * later" message for null or unknown codes.
 */
package cc.velsarex.bookrocket.data;

// 把 error code 转中文文案
public final class ErrText {
    public static final ErrText INSTANCE = new ErrText();
    private ErrText() {}

    public static String of(String code) {
        String text;
        // Null is handled before the switch because switching on a null String throws
        // NullPointerException.
        if (code == null) return "出错了，请稍后再试";
        switch (code) {
            case "bad_name": text = "用户名 2-12 个字符"; break;
            case "bad_password": text = "密码 4-32 个字符"; break;
            case "name_taken": text = "用户名已存在，换一个吧"; break;
            case "bad_credentials": text = "用户名或密码错误"; break;
            case "network": text = "网络连接失败，请检查网络"; break;
            case "bad_text": text = "内容长度不合规"; break;
            case "forbidden": text = "没有权限执行此操作"; break;
            case "auth_expired": text = "登录已过期，请重新登录"; break;
            case "too_fast": text = "操作太快，稍后再试"; break;
            // The spelling with a space recurses into the underscore form, so both spellings show
            // the same text.
            case "too fast": text = INSTANCE.of("too_fast"); break;
            default: text = "出错了，请稍后再试";
        }
        return text;
    }
}
