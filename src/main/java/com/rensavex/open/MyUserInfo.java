/*
 * Holds an open ID, username, token and integer state, and converts them to and from a single
 * ampersand-separated key=value string. toContent writes the four keys in a fixed order, and
 * fromContent reads them back by name in any order.
 */
package com.rensavex.open;

import com.rensavex.common.util.StringUtils;

public class MyUserInfo {

    private String openId;
    private String username;
    private String token;
    private int state;

    public MyUserInfo(String openId, String username, String token, int state) {
        this.openId = openId;
        this.username = username;
        this.token = token;
        this.state = state;
    }

    /**
     * Returns null for empty content. A key that is absent leaves its field as an empty string, or
     * 0 for state. Unknown keys are ignored, and a repeated key keeps its last value.
     */
    public static MyUserInfo fromContent(String content){
        if(StringUtils.isEmpty(content)){
            return null;
        }
        String[] params = content.split("&");
        String openId = "";
        String token = "";
        String username = "";
        int state = 0;
        for(String s : params){
            // The limit of 2 splits only at the first '=', so the pair "token=a=b" yields the
            // value "a=b". A piece with no '=' gives one element and is skipped.
            String[] ps = s.split("=", 2);
            if(ps.length == 2){
                if("openId".equals(ps[0])){
                    openId = ps[1];
                }else if("token".equals(ps[0])){
                    token = ps[1];
                }else if("username".equals(ps[0])){
                    username = ps[1];
                }else if("state".equals(ps[0])){
                    // A non-numeric state value makes Integer.parseInt throw
                    // NumberFormatException, which propagates to the caller.
                    state = Integer.parseInt(ps[1]);
                }
            }
        }
        return new MyUserInfo(openId, username, token, state);
    }

    public String getOpenId() {
        return openId;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public int getState() {
        return state;
    }

    /**
     * A null field is appended as the text "null", which fromContent would read back as that
     * literal string.
     */
    public String toContent(){
        //格式：openId=84afasggfg&token=asfasf&username=zhangsan&state=2
        StringBuilder sb = new StringBuilder();
        sb.append("openId").append("=").append(openId).append("&")
                .append("token").append("=").append(token).append("&")
                .append("username").append("=").append(username).append("&")
                .append("state").append("=").append(state);
        return sb.toString();
    }

    @Override
    public String toString() {
        return "MyUserInfo{"
                + "openId='" + openId + '\''
                + ", username='" + username + '\''
                + ", token='" + token + '\''
                + ", state=" + state
                + '}';
    }
}
