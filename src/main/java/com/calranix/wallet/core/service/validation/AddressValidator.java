package com.calranix.wallet.core.service.validation;

/**
 * 地址校验接口
 */
public interface AddressValidator {

    /**
     * @param chain 钱包链名
     * @param address 地址
     * @return 是否有效
     */
    boolean valid(String chain, String address);

}
