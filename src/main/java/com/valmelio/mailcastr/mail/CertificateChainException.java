/*
 * Certificate exception that also keeps an X.509 chain, set at construction or later through
 * setCertChain. getCertChain returns the same array reference, not a copy.
 */
package com.valmelio.mailcastr.mail;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

public class CertificateChainException  extends CertificateException {

    /*KEEPS THE CERTIFICATE CHAIN WITH THE EXCEPTION*/
    public CertificateChainException(String msg, X509Certificate[] chain, Throwable cause) {
        super(msg, cause);
        setCertChain(chain);
    }

    public void setCertChain(X509Certificate[] certChain) {
        this.mCertChain = certChain;
    }

    public X509Certificate[] getCertChain() {
        return mCertChain;
    }

    private X509Certificate[] mCertChain;

}
