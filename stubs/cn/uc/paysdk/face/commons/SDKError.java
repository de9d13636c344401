// Stand-in for UC's pay SDK error.
package cn.uc.paysdk.face.commons;

public class SDKError {
}
