/*
 * Rebuilds a server's certificate chain from the leaf upward so that it ends at a trust anchor. At
 * each step it takes the last certificate in the result and first asks the trust index for an
 * anchor that signed it. Failing that, it searches the remaining presented certificates for a
 * signer and consumes that signer from the queue. A self-signed anchor returns the chain. Running
 * out of signers returns the chain only if an anchor was already reached; otherwise, or after nine
 * steps, an SSLPeerUnverifiedException is thrown.
 */
package app.net.tls;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.internal.tls.CertificateChainCleaner;
import okhttp3.internal.tls.TrustRootIndex;

public final class CertificateChainBuilder extends CertificateChainCleaner {
     private final TrustRootIndex trustAnchors;

     public CertificateChainBuilder(final TrustRootIndex trustRootIndex) {
          this.trustAnchors = trustRootIndex;
     }

     /**
      * Compares issuer and subject names first, so the signature check runs only for a plausible
      * signer; any GeneralSecurityException from verify counts as not signed.
      */
     private boolean isSignedBy(final X509Certificate toVerify, final X509Certificate signingCert) {
          if (!toVerify.getIssuerDN().equals(signingCert.getSubjectDN())) {
               return false;
          } else {
               boolean signed;
               try {
                    toVerify.verify(signingCert.getPublicKey());
                    signed = true;
               } catch (GeneralSecurityException e) {
                    signed = false;
               }

               return signed;
          }
     }

     @Override
	public List<Certificate> clean(final List<Certificate> chain, final String hostname)
               throws SSLPeerUnverifiedException {
          final Deque queue = new ArrayDeque(chain);
          final List result = new ArrayList();
          // The first presented certificate is taken as the leaf and always heads the result; an
          // empty chain makes removeFirst throw NoSuchElementException.
          result.add(queue.removeFirst());
          boolean foundTrustedCertificate = false;

          // At most 9 links are followed before the chain is rejected as too long
          for (int step = 0; step < 9; ++step) {
               final X509Certificate toVerify = (X509Certificate) result.get(result.size() - 1);
               final X509Certificate trustedCert = this.trustAnchors.findByIssuerAndSignature(toVerify);
               if (trustedCert != null) {
                    // When the leaf itself is the anchor, it is not added a second time.
                    if (result.size() > 1 || !toVerify.equals(trustedCert)) {
                         result.add(trustedCert);
                    }

                    // A self-signed trusted certificate ends the chain
                    if (this.isSignedBy(trustedCert, trustedCert)) {
                         return result;
                    }

                    // This anchor is signed by something else, so the next step looks for its
                    // issuer; the flag lets a later dead end still return the chain.
                    foundTrustedCertificate = true;
               } else {
                    final Iterator iterator = queue.iterator();

                    X509Certificate signingCert;
                    do {
                         if (!iterator.hasNext()) {
                              if (!foundTrustedCertificate) {
                                   throw new SSLPeerUnverifiedException(
                                             "Failed to find a trusted cert that signed " + toVerify);
                              }

                              return result;
                         }

                         signingCert = (X509Certificate) iterator.next();
                    } while (!this.isSignedBy(toVerify, signingCert));

                    // Removing the signer means each presented certificate joins the chain at most
                    // once, so a cycle of certificates cannot repeat.
                    iterator.remove();
                    result.add(signingCert);
               }
          }

          throw new SSLPeerUnverifiedException("Certificate chain too long: " + result);
     }

     /**
      * Two builders are equal when their trust indexes are equal, which matches hashCode.
      */
     @Override
	public boolean equals(final Object other) {
          if (other == this) {
               return true;
          } else {
               return !(other instanceof CertificateChainBuilder) ? false
                         : ((CertificateChainBuilder) other).trustAnchors.equals(this.trustAnchors);
          }
     }

     @Override
	public int hashCode() {
          return this.trustAnchors.hashCode();
     }
}
