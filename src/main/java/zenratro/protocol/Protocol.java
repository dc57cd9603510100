/*
 * Base for a request that fetches a response over HTTP and turns it into a T. provide() reads the
 * subclass's url(), savepath() and getEncryptor(). It then sends either a POST carrying the JSON
 * of post() or a GET, and uses the header-taking overload only when setHeadMap has supplied a map.
 * Finally it hands the response body to the subclass's parse(). setMethod and setHeadMap have to
 * be called before provide() to affect the request.
 */
package zenratro.protocol;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zenratro.codec.Encryptor;
import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;
import zenratro.network.Get;
import zenratro.network.NetResult;
import zenratro.network.Post;
import zenratro.utils.Object2Json;
import zenratro.utils.StringUtils;

/**
 * 本地或网络生成 Protocol
 * @param <T>
 */
public abstract class Protocol<T> implements ProtocolInterface<T> {

    private static final String TAG = "Protocol";
    private static final long serialVersionUID = 1L;

    public static final int METHOD_POST = 0;
    public static final int METHOD_GET = 1;
    /**
     * Defaults to POST. Only METHOD_POST and METHOD_GET are handled; any other value is logged
     * when logging is on, and provide() returns null.
     */
    protected int mMethod = METHOD_POST;
    
    // 请求头
    protected Map<String, List<String>> mHeadMap;
    
    // 响应的请求头
    protected Map<String, List<String>> mResponseHeadMap;
    
    public void setMethod(int method) {
		mMethod = method;
	}
    
    // 设置请求头
    public void setHeadMap(Map<String, List<String>> headMap){
    	mHeadMap = headMap;    	
    }
    
    
    //最终调用此方法获取 T
    @Override
    public T provide() throws Exception {
        T data = null;
        String url = url();
        String savepath = savepath();
        Encryptor encryptor = getEncryptor();
        NetResult r = null;
        
        /*
         * 按请求方式和是否有请求头发送请求
         */
        switch (mMethod) {
		case METHOD_POST:
			// postString() calls post() and converts its map to JSON, so post() is only invoked on
			// the POST path.
			String postStr = postString();
			if(mHeadMap == null){
				r = Post.post(postStr, url, savepath, encryptor);				
			}else{
				r = Post.post(mHeadMap, postStr, url, savepath, encryptor);				
			}
			break;

		case METHOD_GET:
			if(mHeadMap == null){
				r = Get.get(url, savepath, encryptor);
			}else{
				r = Get.get(mHeadMap, url, savepath, encryptor);
			}
			break;

		default:
			if (LibDebug.isLogOn) {
				LogUtils.log(TAG, "provide()", "unsupported method = " + mMethod);
			}
			break;
		}
        
        
		// r stays null only for an unsupported method, in which case parse is skipped; otherwise
		// parse receives r.mData as Post or Get produced it.
		if (r == null) {
			return data;
		} else {
			data = parse(r.mData);
		}
        return data;
    }


    public Map<String, List<String>> getResponseHeadMap() {
		return mResponseHeadMap;
	}


	//服务器地址
    public abstract String url();
    //解析后的数据如何存储到本地
    public abstract String savepath();
    //post 参数
    public abstract HashMap<String, Object> post();
    //解析 返回 java bean的过程
    public abstract T parse(String response);


    /* ==========================================================
     * 以下是一些工具性质的方法, 供子类使用
     * ========================================================== */
    public String postString() {
        return Object2Json.map2Json(post());
    }

    
    public String name() {
        String name = "";
        if(LibDebug.isLogOn) {
            String url = url();
            if (!StringUtils.isEmpty(url)) {
                // Keeps the text from the last '/' on, with a separator added: "a/b/login" gives
                // "/login | ". The name is empty unless logging is on.
                name = url.substring(url.lastIndexOf("/"))+" | ";
            }
        }
        return name;
    }

    /**
     * Maps null to the empty string and returns any other value unchanged.
     */
    public static String politeStr(String str) {
        String ret = str;
        if (str == null) {
            ret = "";
        }
        return ret;
    }

    /**
     * 获得默认的数据再加密对象 子类可重写
     * @return 数据再加密对象
     */
    public Encryptor getEncryptor() {
        // provide passes whatever this returns straight to Post or Get, so by default no Encryptor
        // is supplied.
        return null;
    }

}
