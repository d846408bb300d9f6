package app.config.store;

import com.google.gson.reflect.TypeToken;
import com.tools.free.fast.privatevpn.ui.main.ConnServerEntity;

/**
 * Gson 이 ConnServerEntity 의 타입 정보를 얻기 위해 사용하는 TypeToken 입니다.
 */
public final class ConnServerEntityToken extends TypeToken<ConnServerEntity> {
}
