/*
 * Checks that the leaf certificate of a TLS session names the host being connected to. IP
 * literals, as recognized by Util.verifyAsIpAddress, are compared case-insensitively against the
 * IP address entries in the subject alternative names. Other hosts are lower-cased and tested
 * against each DNS entry through matchesHostPattern, which accepts an exact name or one leading
 * wildcard label. The certificate's common name is never consulted. Only the shared INSTANCE
 * exists, since the constructor is private.
 */
package app.net.tls;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import okhttp3.internal.Util;

public final class HostnameMatcher implements HostnameVerifier {
     public static final HostnameMatcher INSTANCE = new HostnameMatcher();

     private HostnameMatcher() {
     }

     /**
      * IP entries come before DNS entries in the returned list.
      */
     public static List<String> getAllSubjectAltNames(final X509Certificate certificate) {
          // type 7 is an IP address entry, type 2 a DNS name entry
          final List ipAddresses = getSubjectAltNamesOfType(certificate, 7);
          final List dnsNames = getSubjectAltNamesOfType(certificate, 2);
          final List result = new ArrayList(ipAddresses.size() + dnsNames.size());
          result.addAll(ipAddresses);
          result.addAll(dnsNames);
          return result;
     }

     /**
      * Returns only entries whose type tag equals type; a certificate that fails to parse or has
      * no alternative-name extension yields an empty list rather than an error, so matching simply
      * fails.
      */
     private static List<String> getSubjectAltNamesOfType(final X509Certificate certificate,
               final int type) {
          final List result = new ArrayList();

          Collection subjectAltNames;
          try {
               subjectAltNames = certificate.getSubjectAlternativeNames();
          } catch (CertificateParsingException e) {
               return Collections.emptyList();
          }

          if (subjectAltNames == null) {
               return Collections.emptyList();
          } else {
               final Iterator iterator = subjectAltNames.iterator();

               while (iterator.hasNext()) {
                    final List entry = (List) iterator.next();
                    // Each entry is a list of a type tag and a value; entries shorter than two, or
                    // with a null tag or value, are skipped.
                    if (entry != null && entry.size() >= 2) {
                         final Integer altNameType = (Integer) entry.get(0);
                         if (altNameType == null || altNameType.intValue() != type) {
                              continue;
                         }

                         final String altName = (String) entry.get(1);
                         if (altName != null) {
                              result.add(altName);
                         }
                    }
               }

               return result;
          }
     }

     private boolean matchesDnsNames(String hostname, final X509Certificate certificate) {
          // Patterns are lower-cased inside matchesHostPattern, so lower-casing the host here
          // makes the whole comparison case-insensitive.
          hostname = hostname.toLowerCase(Locale.US);
          final List altNames = getSubjectAltNamesOfType(certificate, 2);
          final Iterator iterator = altNames.iterator();

          String altName;
          do {
               if (!iterator.hasNext()) {
                    return false;
               }

               altName = (String) iterator.next();
          } while (!this.matchesHostPattern(hostname, altName));

          return true;
     }

     private boolean matchesIpAddresses(final String ipAddress, final X509Certificate certificate) {
          final List altNames = getSubjectAltNamesOfType(certificate, 7);

          for (int i = 0, size = altNames.size(); i < size; ++i) {
               if (ipAddress.equalsIgnoreCase((String) altNames.get(i))) {
                    return true;
               }
          }

          return false;
     }

     public boolean matchesHost(final String host, final X509Certificate certificate) {
          return Util.verifyAsIpAddress(host) ? this.matchesIpAddresses(host, certificate)
                    : this.matchesDnsNames(host, certificate);
     }

     public boolean matchesHostPattern(String hostname, String pattern) {
          // Both host and pattern are rejected when null or empty, when they start with a dot, or
          // when they end with a double dot.
          if (hostname != null && hostname.length() != 0
                    && !hostname.startsWith(".") && !hostname.endsWith("..")) {
               if (pattern != null && pattern.length() != 0
                         && !pattern.startsWith(".") && !pattern.endsWith("..")) {
                    // Appending a trailing dot to both makes absolute and relative forms compare
                    // equal, so "a.com" matches "a.com.".
                    if (!hostname.endsWith(".")) {
                         hostname = hostname + '.';
                    }

                    if (!pattern.endsWith(".")) {
                         pattern = pattern + '.';
                    }

                    pattern = pattern.toLowerCase(Locale.US);
                    if (!pattern.contains("*")) {
                         return hostname.equals(pattern);
                    } else if (pattern.startsWith("*.")
                              && pattern.indexOf(42, 1) == -1) {
                         // only a single leading wildcard label is accepted
                         if (hostname.length() < pattern.length()) {
                              return false;
                         } else if ("*.".equals(pattern)) {
                              return false;
                         } else {
                              pattern = pattern.substring(1);
                              if (!hostname.endsWith(pattern)) {
                                   return false;
                              } else {
                                   final int prefixLength = hostname.length() - pattern.length();
                                   return prefixLength <= 0
                                             || hostname.lastIndexOf('.', prefixLength - 1) == -1;
                              }
                         }
                    } else {
                         return false;
                    }
               } else {
                    return false;
               }
          } else {
               return false;
          }
     }

     @Override
	public boolean verify(final String host, final SSLSession session) {
          // The first peer certificate is the leaf; an SSLException, including an unverified peer,
          // yields false instead of propagating.
          try {
               return this.matchesHost(host, (X509Certificate) session.getPeerCertificates()[0]);
          } catch (SSLException e) {
               return false;
          }
     }
}
