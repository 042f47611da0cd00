// Stand-in for MobTech's SMSSDK (cn.smssdk): the result of a token verification.
package cn.smssdk.wrapper;

public class TokenVerifyResult {
}
