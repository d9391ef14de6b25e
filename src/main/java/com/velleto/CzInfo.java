/*
 * Carries role details and order details as string properties on top of RequestParams; each getter
 * returns exactly what its setter last stored.
 */
package com.velleto;

import com.velleto.utils.http.RequestParams;

/**
 * 角色与订单信息；作为请求参数发给服务器。
 */
public class CzInfo extends RequestParams {

    /**
     * Every field starts null, and nothing here checks a value, so null or empty text passes
     * through unchanged.
     */
    private String roleId;
    private String roleName;
    /**
     * Numbers such as level, VIP rank, power and money are kept as text, so their format is up to
     * the caller.
     */
    private String roleLevel;
    private String roleVip;
    private String roleServerId;
    private String roleServerName;
    private String partyName;
    private String rolePower;
    private String money;
    private String productId;
    private String productName;
    private String productDes;
    /**
     * The order fields are independent values; setting one never fills another.
     */
    private String cpOrder;
    private String ext;
    private String sdkOrder;
    /**
     * Read and written through getpCallBack and setpCallBack.
     */
    private String pCallBack;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public String getRoleServerId() {
        return roleServerId;
    }

    public void setRoleServerId(String roleServerId) {
        this.roleServerId = roleServerId;
    }

    public String getRoleServerName() {
        return roleServerName;
    }

    public void setRoleServerName(String roleServerName) {
        this.roleServerName = roleServerName;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getRolePower() {
        return rolePower;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDes() {
        return productDes;
    }

    public void setProductDes(String productDes) {
        this.productDes = productDes;
    }

    public String getCpOrder() {
        return cpOrder;
    }

    public void setCpOrder(String cpOrder) {
        this.cpOrder = cpOrder;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getSdkOrder() {
        return sdkOrder;
    }

    public void setSdkOrder(String sdkOrder) {
        this.sdkOrder = sdkOrder;
    }

    public String getpCallBack() {
        return pCallBack;
    }

    public void setpCallBack(String pCallBack) {
        this.pCallBack = pCallBack;
    }
}
