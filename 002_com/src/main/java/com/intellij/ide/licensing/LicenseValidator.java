package com.intellij.ide.licensing;

import com.intellij.ide.product.ProductDescriptor;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.util.ReflectionUtil;
import com.jetbrains.codeWithMe.model.Invocations;
import com.jetbrains.licensing.model.KeyVerifier;
import com.jetbrains.licensing.model.SealedValue;
import com.jetbrains.licensing.model.crypto.engine.params.rsa.RsaKeyParameters;
import com.jetbrains.beandump.CertificateSource;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.interfaces.RSAPublicKey;
import java.text.DateFormat;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.function.Function;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public final class LicenseValidator {
  private final Object payload;
  private static int mode;
  private static final String[] encodedStrings;
  private static final String[] decodedStrings;

  // Unpacks the encrypted string table; entries are decrypted lazily by decode().
  static {
    String[] table = new String[30];
    int count = 0;
    String packed = "";
    int packedLength = ""
      .length();
    setMode(123);
    char chunkLength = '\u000b';
    int position = -1;
    step1:
    while (true) {
      int salt = 4;
      position++;
      String chunk = packed.substring(position, position + chunkLength);
      int pass = -1;
      while (true) {
        int passCopy = pass;
        int passCopy2 = pass;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int index = 0;
        int limit = charCount;
        char[] buffer = chars;
        int saltCopy = salt;
        int started;
        if (charCount <= 1) {
          started = 0;
        }
        else {
          started = 1;
        }
        while (true) {
          if (started != 0) {
            int held = limit;
            char[] bufferCopy = buffer;
            int heldIndex = saltCopy;
            limit = held;
            if (held <= index) {
              String text = new String(buffer).intern();
              int spare = limit;
              switch (passCopy) {
                case 0:
                  table[count++] = text;
                  if ((position += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(position);
                    break;
                  }
                  encodedStrings = table;
                  decodedStrings = new String[30];
                  break step1;
                default:
                  table[count++] = text;
                  if ((position += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(position);
                    continue step1;
                  }
                  packed = "";
                  packedLength = ""
                    .length();
                  chunkLength = '\u0017';
                  position = -1;
                  break;
              }
              salt = 19;
              position++;
              chunk = packed.substring(position, position + chunkLength);
              pass = 0;
              break;
            }
            started = 0;
            continue;
          }
          int held = saltCopy;
          char[] bufferCopy = buffer;
          int heldIndex = index;
          while (true) {
            char[] target = bufferCopy;
            int spare = heldIndex;
            int xorSalt = held;
            char current = bufferCopy[heldIndex];
            int mask;
            switch (index % 7) {
              case 0:
                mask = 76;
                break;
              case 1:
                mask = 13;
                break;
              case 2:
                mask = 12;
                break;
              case 3:
                mask = 119;
                break;
              case 4:
                mask = 17;
                break;
              case 5:
                mask = 71;
                break;
              default:
                mask = 127;
                break;
            }
            target[spare] = (char) (current ^ (xorSalt ^ mask));
            index++;
            if (saltCopy != 0) {
              started = 1;
              break;
            }
            held = saltCopy;
            bufferCopy = buffer;
            heldIndex = saltCopy;
          }
        }
      }
    }
  }

  public LicenseValidator(long seed, Object value) {
    long sealedSeed = seed ^ 0x3db7b92715bdL;
    payload = new SealedValue<>(sealedSeed, value);
  }

  public Object evaluate(long seed, Object request) {
    long seed1 = seed ^ 0xdaa94e35060L;
    long seed2 = seed ^ 0x3d1a61cbfb58L;
    int part1 = (int) (seed2 >>> 32);
    int part2 = (int) (seed2 << 32 >>> 40);
    int part3 = (int) (seed2 << 56 >>> 56);
    long seed3 = seed ^ 0x15745afd1ae6L;
    long seed4 = seed ^ 0x214b2f6c4b4eL;
    int part4 = (int) (seed4 >>> 32);
    int part5 = (int) (seed4 << 32 >>> 40);
    int part6 = (int) (seed4 << 56 >>> 56);
    long seed5 = seed ^ 0x14aedad463d3L;
    long seed6 = seed ^ 0x2e1a1d80d8deL;
    long seed7 = seed ^ 0x1767de6a6c5eL;
    int part7 = (int) (seed7 >>> 32);
    int part8 = (int) (seed7 << 32 >>> 40);
    int part9 = (int) (seed7 << 56 >>> 56);
    long seed8 = seed ^ 0x27d601c4f22eL;
    long seed9 = seed ^ 0x3e92bf19174bL;
    long seed10 = seed ^ 0x3a847c35f563L;
    int part10 = (int) (seed10 >>> 32);
    int part11 = (int) (seed10 << 32 >>> 40);
    int part12 = (int) (seed10 << 56 >>> 56);
    long seed11 = seed ^ 0x145baaaf95fL;
    long seed12 = seed ^ 0x1ed377f0e5afL;
    long seed13 = seed ^ 0x16139865187L;
    long seed14 = seed ^ 0x10426493165cL;
    long seed15 = seed ^ 0xa3bebd2aab0L;
    long seed16 = seed ^ 0x7ed5a35cc2abL;
    long seed17 = seed ^ 0xb1b453b6009L;
    long seed18 = seed ^ 0x4ca3bc8cf7b7L;
    long seed19 = seed ^ 0x8b1e8c7ecf6L;
    int part13 = (int) (seed19 >>> 32);
    int part14 = (int) (seed19 << 32 >>> 40);
    int part15 = (int) (seed19 << 56 >>> 56);
    long seed20 = seed ^ 0x5abd9e138e22L;
    long seed21 = seed ^ 0xe1de24735b0L;
    long seed22 = seed ^ 0x3460d04e791L;
    long seed23 = seed ^ 0x3d3ff3d7fc87L;
    long seed24 = seed ^ 0x2faaa6f73ed0L;
    int part16 = (int) (seed24 >>> 32);
    int part17 = (int) (seed24 << 32 >>> 40);
    int part18 = (int) (seed24 << 56 >>> 56);
    long seed25 = seed ^ 0x7a9a39465176L;
    int part19 = (int) (seed25 >>> 32);
    int part20 = (int) (seed25 << 32 >>> 40);
    int part21 = (int) (seed25 << 56 >>> 56);
    long seed26 = seed ^ 0x6b64b26a0affL;
    int part22 = (int) (seed26 >>> 32);
    int part23 = (int) (seed26 << 32 >>> 40);
    int part24 = (int) (seed26 << 56 >>> 56);
    long seed27 = seed ^ 0xdb73b5aad6bL;
    long seed28 = seed ^ 0x755c71f89899L;
    long seed29 = seed ^ 0x3c0b7b816988L;
    int part25 = (int) (seed29 >>> 32);
    int part26 = (int) (seed29 << 32 >>> 40);
    int part27 = (int) (seed29 << 56 >>> 56);
    long seed30 = seed ^ 0x471f0ccbc8acL;
    int part28 = (int) (seed30 >>> 32);
    int part29 = (int) (seed30 << 32 >>> 40);
    int part30 = (int) (seed30 << 56 >>> 56);
    String token = FlowToken.value();
    try {
      Object[] args1 = Invocations.args((SealedValue) Invocations.field(144344385584897388L,
        seed).get(this), seed1);
      Method call = Invocations.method(144303344341398472L, seed);
      Object value1;
      try {
        value1 = (Object) call.invoke(null, args1);
      } catch (InvocationTargetException error1) {
        throw error1.getTargetException();
      }
      Object value2;
      step1: {
        try {
          value2 = request;
          if (token != null) {
            break step1;
          }
          if (value2 instanceof RawDataRequest) {
            return value1;
          }
        } catch (Throwable error1) {
          throw passThrough(error1);
        }
        Object[] args2 = Invocations.args(null, new Class[]{},
          Invocations.field(144470608552744411L, seed).get(null));
        Method call1 = Invocations.method(117334560722730124L, seed);
        Object value4;
        try {
          value4 = call1.invoke(null, args2);
        } catch (InvocationTargetException error1) {
          throw error1.getTargetException();
        }
        Function function = (Function) value4;
        Object[] args3 = Invocations.args(value1);
        Method call2 = Invocations.method(118300322095215716L, seed);
        try {
          value2 = (Object) call2.invoke(function, args3);
        } catch (InvocationTargetException error1) {
          throw error1.getTargetException();
        }
      }
      Object value4 = value2;
      int keyOffset = -1015923570 - 11626;
      Object[] args2 = Invocations.args(value4, 1);
      Method call1 = Invocations.method(144400352992815174L, seed);
      Object value5;
      try {
        value5 = call1.invoke(null, args2);
      } catch (InvocationTargetException error1) {
        throw error1.getTargetException();
      }
      Object[] args3 = Invocations.args(part1, part2,
        String.valueOf(value5).getBytes(StandardCharsets.UTF_8), (byte) part3);
      Method call2 = Invocations.method(144677538535698315L, seed);
      byte[] decoded1;
      try {
        decoded1 = (byte[]) call2.invoke(null, args3);
      } catch (InvocationTargetException error1) {
        throw error1.getTargetException();
      }
      byte[] data = decoded1;
      int keyGroup = -1015923570 - -10882;
      int seedBits = (int) seed;
      Object[] args4 = Invocations.args(value4, 2);
      Method call3 = Invocations.method(144400352992815174L, seed);
      Object value6;
      try {
        value6 = call3.invoke(null, args4);
      } catch (InvocationTargetException error1) {
        throw error1.getTargetException();
      }
      Object[] args5 = Invocations.args(part1, part2,
        String.valueOf(value6).getBytes(StandardCharsets.UTF_8), (byte) part3);
      Method call4 = Invocations.method(144677538535698315L, seed);
      byte[] decoded2;
      try {
        decoded2 = (byte[]) call4.invoke(null, args5);
      } catch (InvocationTargetException error1) {
        throw error1.getTargetException();
      }
      byte[] signatureData = decoded2;
      Object[] args6 = Invocations.args(seed3, (String) ProductDescriptor.getInstance().getCode());
      Method call5 = Invocations.method(144551215102082097L, seed);
      CertificateSource loaded;
      try {
        loaded = (CertificateSource) call5.invoke(null, args6);
      } catch (InvocationTargetException error1) {
        throw error1.getTargetException();
      }
      CertificateSource store = loaded;
      Class certificateType = Certificate.class;
      Class holderType = SealedValue.class;
      Object[] args7 = Invocations.args(value4, 3);
      Method call6 = Invocations.method(144400352992815174L, seed);
      Object value7;
      try {
        value7 = call6.invoke(null, args7);
      } catch (InvocationTargetException error1) {
        throw error1.getTargetException();
      }
      Object[] args8 = Invocations.args(part1, part2,
        String.valueOf(value7).getBytes(StandardCharsets.UTF_8), (byte) part3);
      Method call7 = Invocations.method(144677538535698315L, seed);
      byte[] certificateData;
      try {
        certificateData = (byte[]) call7.invoke(null, args8);
      } catch (InvocationTargetException error1) {
        throw error1.getTargetException();
      }
      Object[] args9 = Invocations.noArgs();
      Method call8 = Invocations.method(184653759968492179L, seed);
      Object value9;
      try {
        value9 = call8.invoke(null, args9);
      } catch (InvocationTargetException error1) {
        throw error1.getTargetException();
      }
      Object[] args10 = Invocations.args(part4, certificateData, value9, part5, (byte) part6, false);
      Method call9 = Invocations.method(145889849633308747L, seed);
      Object value10;
      try {
        value10 = call9.invoke(store, args10);
      } catch (InvocationTargetException error1) {
        throw error1.getTargetException();
      }
      Object[] args11 = Invocations.args((SealedValue) holderType.cast(value10), seed1);
      Method call10 = Invocations.method(144303344341398472L, seed);
      Object value11;
      try {
        value11 = call10.invoke(null, args11);
      } catch (InvocationTargetException error1) {
        throw error1.getTargetException();
      }
      Certificate certificate = (Certificate) certificateType.cast(value11);
      Object[] args12 = Invocations.args(decode(keyOffset, keyGroup, seedBits), seed5);
      Method call11 = Invocations.method(145837388891085157L, seed);
      KeyVerifier verifier;
      try {
        verifier = (KeyVerifier) call11.invoke(null, args12);
      } catch (InvocationTargetException error1) {
        throw error1.getTargetException();
      }
      Object value12;
      boolean verified;
      step2: {
        Object value13;
        InvocationTargetException error1;
        step3: {
          int matched;
          step4: {
            step5: {
              Object value14;
              step6: {
                Throwable error2;
                step7: {
                  Throwable error3;
                  try {
                    value13 = verifier;
                    if (seed < 0L) {
                      break step3;
                    }
                    if (value13 == null) {
                      break step5;
                    }
                    try {
                      Object[] args13 = Invocations.noArgs();
                      Method call12 = Invocations.method(146076873329501379L, seed);
                      try {
                        value14 = (PublicKey) call12.invoke(certificate, args13);
                      } catch (InvocationTargetException error4) {
                        throw error4.getTargetException();
                      }
                      if (token == null) {
                        try {
                          matched = value14 instanceof RSAPublicKey ? 1 : 0;
                          if (seed > 0L) {
                            if (matched != 0) {
                              Class castType = RSAPublicKey.class;
                              Object[] args14 = Invocations.noArgs();
                              Method call13 = Invocations.method(146076873329501379L,
                                seed);
                              PublicKey key;
                              try {
                                key = (PublicKey) call13.invoke(certificate, args14);
                              } catch (InvocationTargetException error4) {
                                throw error4.getTargetException();
                              }
                              value14 = castType.cast(key);
                              break step6;
                            }
                            break step5;
                          }
                          break step4;
                        } catch (Throwable error4) {
                          error2 = error4;
                          break step7;
                        }
                      }
                      break step6;
                    } catch (Throwable error4) {
                      error3 = error4;
                    }
                  } catch (Throwable error4) {
                    try {
                      throw passThrough(error4);
                    } catch (Throwable error5) {
                      error3 = error5;
                    }
                  }
                  try {
                    throw passThrough(error3);
                  } catch (Throwable error4) {
                    error2 = error4;
                  }
                }
                throw passThrough(error2);
              }
              value12 = (RSAPublicKey) value14;
              Object value15 = value12;
              Object[] args13 = Invocations.noArgs();
              Method call12 = Invocations.method(145981377421710426L, seed);
              BigInteger modulus;
              try {
                modulus = (BigInteger) call12.invoke(value15, args13);
              } catch (InvocationTargetException error2) {
                throw error2.getTargetException();
              }
              Object value16 = value12;
              Object[] args14 = Invocations.noArgs();
              Method call13 = Invocations.method(146199892579001847L, seed);
              BigInteger exponent;
              try {
                exponent = (BigInteger) call13.invoke(value16, args14);
              } catch (InvocationTargetException error2) {
                throw error2.getTargetException();
              }
              Object[] args15 = Invocations.args(verifier, part7,
                new RsaKeyParameters(false, modulus, exponent, seed6), part8, data, signatureData,
                (byte) part9);
              Method call14 = Invocations.method(146095741697205149L, seed);
              boolean result;
              try {
                result = (Boolean) call14.invoke(null, args15);
              } catch (InvocationTargetException error2) {
                throw error2.getTargetException();
              }
              verified = result;
              if (seed <= 0L || token == null) {
                break step2;
              }
            }
            matched = -1015923570 - 11625;
          }
          Object[] args13 = Invocations.args(decode(matched, 1015923570 + 6662, (int) seed));
          Method call12 = Invocations.method(89962223624321763L, seed);
          try {
            value13 = call12.invoke(null, args13);
          } catch (InvocationTargetException error2) {
            error1 = error2;
            throw error1.getTargetException();
          }
        }
        Signature signature;
        try {
          if (false) {
            throw (InvocationTargetException) null;
          }
          signature = (Signature) value13;
        } catch (InvocationTargetException error2) {
          error1 = error2;
          throw error1.getTargetException();
        }
        value12 = signature;
        Object value14 = value12;
        Object[] args13 = Invocations.args(certificate);
        Method call12 = Invocations.method(89201152130099086L, seed);
        try {
          call12.invoke(value14, args13);
        } catch (InvocationTargetException error2) {
          throw error2.getTargetException();
        }
        Object value15 = value12;
        Object[] args14 = Invocations.args(data);
        Method call13 = Invocations.method(89102237681533646L, seed);
        try {
          call13.invoke(value15, args14);
        } catch (InvocationTargetException error2) {
          throw error2.getTargetException();
        }
        Object value16 = value12;
        Object[] args15 = Invocations.args(signatureData);
        Method call14 = Invocations.method(89348985109721021L, seed);
        try {
          verified = (Boolean) call14.invoke(value16, args15);
        } catch (InvocationTargetException error2) {
          throw error2.getTargetException();
        }
      }
      boolean accepted;
      step8: {
        try {
          accepted = verified;
          if (token != null) {
            break step8;
          }
          if (!accepted) {
            return null;
          }
        } catch (Throwable error1) {
          throw passThrough(error1);
        }
        Object[] args13 = Invocations.args(decode(-1015923570 - 11624, 1015923570 + 241, (int) seed));
        Method call12 = Invocations.method(146305103484433750L, seed);
        Object value13;
        try {
          value13 = call12.invoke(null, args13);
        } catch (InvocationTargetException error1) {
          throw error1.getTargetException();
        }
        Object[] args14 = Invocations.args(data, value13, seed8);
        Method call13 = Invocations.method(146271420193399090L, seed);
        Object value14;
        try {
          value14 = (Object) call13.invoke(null, args14);
        } catch (InvocationTargetException error1) {
          throw error1.getTargetException();
        }
        value12 = value14;
        Object[] args15 = Invocations.args(value4, 0);
        Method call14 = Invocations.method(144400352992815174L, seed);
        Object value15;
        try {
          value15 = call14.invoke(null, args15);
        } catch (InvocationTargetException error1) {
          throw error1.getTargetException();
        }
        accepted = value15.equals(value12);
      }
      if (accepted) {
        Object value13 = null;
        int matched;
        String tokenCheck;
        Throwable error1;
        step9: {
          step10: {
            step11: {
              try {
                matched = request instanceof PresenceRequest ? 1 : 0;
                tokenCheck = token;
                if (seed < 0L) {
                  break step9;
                }
                if (tokenCheck != null) {
                  break step10;
                }
                if (matched == 0) {
                  break step11;
                }
              } catch (Throwable error2) {
                throw passThrough(error2);
              }
              return Boolean.TRUE;
            }
            matched = request instanceof DecodedDataRequest ? 1 : 0;
          }
          try {
            tokenCheck = token;
          } catch (Throwable error2) {
            error1 = error2;
            throw passThrough(error1);
          }
        }
        Throwable error2;
        step12: {
          step13: {
            try {
              if (seed <= 0L) {
                break step12;
              }
              if (tokenCheck != null) {
                break step13;
              }
              if (matched != 0) {
                return value12;
              }
            } catch (Throwable error3) {
              error1 = error3;
              throw passThrough(error1);
            }
            matched = request instanceof FieldRequest ? 1 : 0;
          }
          try {
            tokenCheck = token;
          } catch (Throwable error3) {
            error2 = error3;
            throw passThrough(error2);
          }
        }
        Throwable error3;
        step14: {
          step15: {
            step16: {
              try {
                if (seed <= 0L) {
                  break step14;
                }
                if (tokenCheck != null) {
                  break step15;
                }
                if (matched == 0) {
                  break step16;
                }
              } catch (Throwable error4) {
                error2 = error4;
                throw passThrough(error2);
              }
              Object[] args13 = Invocations.args(decode(-1015923570 - 11623,
                -1015923570 - -5732, (int) seed));
              Method call12 = Invocations.method(146305103484433750L, seed);
              Object value14;
              try {
                value14 = call12.invoke(null, args13);
              } catch (InvocationTargetException error4) {
                throw error4.getTargetException();
              }
              Object[] args14 = Invocations.args(data, value14, seed8);
              Method call13 = Invocations.method(146271420193399090L, seed);
              try {
                return (Object) call13.invoke(null, args14);
              } catch (InvocationTargetException error4) {
                throw error4.getTargetException();
              }
            }
            matched = request instanceof AttributeRequest ? 1 : 0;
          }
          try {
            tokenCheck = token;
          } catch (Throwable error4) {
            error3 = error4;
            throw passThrough(error3);
          }
        }
        Throwable error4;
        step17: {
          step18: {
            step19: {
              try {
                if (seed <= 0L) {
                  break step17;
                }
                if (tokenCheck != null) {
                  break step18;
                }
                if (matched == 0) {
                  break step19;
                }
              } catch (Throwable error5) {
                error3 = error5;
                throw passThrough(error3);
              }
              Object[] args13 = Invocations.args(decode(-1015923570 - 11630, 1015923570 + 3478,
                (int) seed));
              Method call12 = Invocations.method(146305103484433750L, seed);
              Object value14;
              try {
                value14 = call12.invoke(null, args13);
              } catch (InvocationTargetException error5) {
                throw error5.getTargetException();
              }
              Object[] args14 = Invocations.args(data, value14, seed8);
              Method call13 = Invocations.method(146271420193399090L, seed);
              try {
                return (Object) call13.invoke(null, args14);
              } catch (InvocationTargetException error5) {
                throw error5.getTargetException();
              }
            }
            matched = request instanceof PropertyRequest ? 1 : 0;
          }
          try {
            tokenCheck = token;
          } catch (Throwable error5) {
            error4 = error5;
            throw passThrough(error4);
          }
        }
        Throwable error5;
        step20: {
          step21: {
            step22: {
              try {
                if (seed <= 0L) {
                  break step20;
                }
                if (tokenCheck != null) {
                  break step21;
                }
                if (matched == 0) {
                  break step22;
                }
              } catch (Throwable error6) {
                error4 = error6;
                throw passThrough(error4);
              }
              Object[] args13 = Invocations.args(decode(-1015923570 - 11629, 1015923570 - 6911,
                (int) seed));
              Method call12 = Invocations.method(146305103484433750L, seed);
              Object value14;
              try {
                value14 = call12.invoke(null, args13);
              } catch (InvocationTargetException error6) {
                throw error6.getTargetException();
              }
              Object[] args14 = Invocations.args(data, value14, seed8);
              Method call13 = Invocations.method(146271420193399090L, seed);
              try {
                return (Object) call13.invoke(null, args14);
              } catch (InvocationTargetException error6) {
                throw error6.getTargetException();
              }
            }
            matched = request instanceof EntryRequest ? 1 : 0;
          }
          try {
            tokenCheck = token;
          } catch (Throwable error6) {
            error5 = error6;
            throw passThrough(error5);
          }
        }
        Throwable error6;
        step23: {
          step24: {
            step25: {
              try {
                if (seed < 0L) {
                  break step23;
                }
                if (tokenCheck != null) {
                  break step24;
                }
                if (matched == 0) {
                  break step25;
                }
              } catch (Throwable error7) {
                error5 = error7;
                throw passThrough(error5);
              }
              Object[] args13 = Invocations.args(decode(-1015923570 - 11628,
                -1015923570 - -3280, (int) seed));
              Method call12 = Invocations.method(146305103484433750L, seed);
              Object value14;
              try {
                value14 = call12.invoke(null, args13);
              } catch (InvocationTargetException error7) {
                throw error7.getTargetException();
              }
              Object[] args14 = Invocations.args(data, value14, seed8);
              Method call13 = Invocations.method(146271420193399090L, seed);
              try {
                return (Object) call13.invoke(null, args14);
              } catch (InvocationTargetException error7) {
                throw error7.getTargetException();
              }
            }
            matched = request instanceof ValueRequest ? 1 : 0;
          }
          try {
            tokenCheck = token;
          } catch (Throwable error7) {
            error6 = error7;
            throw passThrough(error6);
          }
        }
        Throwable error7;
        step26: {
          step27: {
            step28: {
              try {
                if (seed <= 0L) {
                  break step26;
                }
                if (tokenCheck != null) {
                  break step27;
                }
                if (matched == 0) {
                  break step28;
                }
              } catch (Throwable error8) {
                error6 = error8;
                throw passThrough(error6);
              }
              Object[] args13 = Invocations.args(decode(-1015923570 - 11627,
                1015923570 - 15711, (int) seed));
              Method call12 = Invocations.method(146305103484433750L, seed);
              Object value14;
              try {
                value14 = call12.invoke(null, args13);
              } catch (InvocationTargetException error8) {
                throw error8.getTargetException();
              }
              Object[] args14 = Invocations.args(data, value14, seed8);
              Method call13 = Invocations.method(146271420193399090L, seed);
              Object value15;
              try {
                value15 = call13.invoke(null, args14);
              } catch (InvocationTargetException error8) {
                throw error8.getTargetException();
              }
              return Boolean.valueOf(String.valueOf(value15));
            }
            matched = request instanceof FlagRequest ? 1 : 0;
          }
          try {
            tokenCheck = token;
          } catch (Throwable error8) {
            error7 = error8;
            throw passThrough(error7);
          }
        }
        Throwable error8;
        step29: {
          step30: {
            step31: {
              try {
                if (seed <= 0L) {
                  break step29;
                }
                if (tokenCheck != null) {
                  break step30;
                }
                if (matched == 0) {
                  break step31;
                }
              } catch (Throwable error9) {
                error7 = error9;
                throw passThrough(error7);
              }
              Object[] args13 = Invocations.args(decode(-1015923570 - 11618,
                1015923570 - 11489, (int) seed));
              Method call12 = Invocations.method(146305103484433750L, seed);
              Object value14;
              try {
                value14 = call12.invoke(null, args13);
              } catch (InvocationTargetException error9) {
                throw error9.getTargetException();
              }
              Object[] args14 = Invocations.args(data, value14, seed8);
              Method call13 = Invocations.method(146271420193399090L, seed);
              try {
                return (Object) call13.invoke(null, args14);
              } catch (InvocationTargetException error9) {
                throw error9.getTargetException();
              }
            }
            matched = request instanceof DetailRequest ? 1 : 0;
          }
          try {
            tokenCheck = token;
          } catch (Throwable error9) {
            error8 = error9;
            throw passThrough(error8);
          }
        }
        Throwable error9;
        step32: {
          step33: {
            step34: {
              try {
                if (seed <= 0L) {
                  break step32;
                }
                if (tokenCheck != null) {
                  break step33;
                }
                if (matched == 0) {
                  break step34;
                }
              } catch (Throwable error10) {
                error8 = error10;
                throw passThrough(error8);
              }
              Object[] args13 = Invocations.args(decode(-1015923570 - 11617,
                -1015923570 - 5186, (int) seed));
              Method call12 = Invocations.method(146305103484433750L, seed);
              Object value14;
              try {
                value14 = call12.invoke(null, args13);
              } catch (InvocationTargetException error10) {
                throw error10.getTargetException();
              }
              Object[] args14 = Invocations.args(data, value14, seed8);
              Method call13 = Invocations.method(146271420193399090L, seed);
              try {
                return (Object) call13.invoke(null, args14);
              } catch (InvocationTargetException error10) {
                throw error10.getTargetException();
              }
            }
            matched = request instanceof KeyedRequest ? 1 : 0;
          }
          try {
            tokenCheck = token;
          } catch (Throwable error10) {
            error9 = error10;
            throw passThrough(error9);
          }
        }
        step35: {
          step36: {
            try {
              if (tokenCheck != null) {
                break step35;
              }
              if (matched == 0) {
                break step36;
              }
            } catch (Throwable error10) {
              error9 = error10;
              throw passThrough(error9);
            }
            Object[] args13 = Invocations.args(decode(-1015923570 - 11616, 1015923570 + 2297,
              (int) seed));
            Method call12 = Invocations.method(146305103484433750L, seed);
            Object value14;
            try {
              value14 = call12.invoke(null, args13);
            } catch (InvocationTargetException error10) {
              throw error10.getTargetException();
            }
            KeyedRequest keyedRequest = (KeyedRequest) request;
            Object[] args14 = Invocations.args(seed9);
            Method call13 = Invocations.method(145317530823230972L, seed);
            Object value15;
            try {
              value15 = call13.invoke(keyedRequest, args14);
            } catch (InvocationTargetException error10) {
              throw error10.getTargetException();
            }
            Object[] args15 = Invocations.args(part10, part11, data, value14, (byte) part12, value15);
            Method call14 = Invocations.method(145247501467873495L, seed);
            Object value16;
            try {
              value16 = call14.invoke(null, args15);
            } catch (InvocationTargetException error10) {
              throw error10.getTargetException();
            }
            return Boolean.parseBoolean(String.valueOf(value16));
          }
          Object[] args13 = Invocations.args(decode(-1015923570 - 11615, -1015923570 - 9699,
            (int) seed));
          Method call12 = Invocations.method(146305103484433750L, seed);
          Object value14;
          try {
            value14 = call12.invoke(null, args13);
          } catch (InvocationTargetException error10) {
            throw error10.getTargetException();
          }
          Object[] args14 = Invocations.args(data, value14, seed8);
          Method call13 = Invocations.method(146271420193399090L, seed);
          Object value15;
          try {
            value15 = call13.invoke(null, args14);
          } catch (InvocationTargetException error10) {
            throw error10.getTargetException();
          }
          matched = Boolean.parseBoolean(String.valueOf(value15)) ? 1 : 0;
        }
        int validFlag = matched;
        Object value14;
        step37: {
          boolean isKind;
          step38: {
            step39: {
              try {
                isKind = request instanceof ValidityRequest;
                if (token != null) {
                  break step38;
                }
                if (!isKind) {
                  break step39;
                }
              } catch (Throwable error10) {
                throw passThrough(error10);
              }
              return validFlag != 0;
            }
            try {
              value14 = request;
              if (token != null) {
                break step37;
              }
              isKind = value14 instanceof PrefixRequest;
            } catch (Throwable error10) {
              throw passThrough(error10);
            }
          }
          if (isKind) {
            Object[] args13 = Invocations.args(data, seed11);
            Method call12 = Invocations.method(145467589265202008L, seed);
            boolean result;
            try {
              result = (Boolean) call12.invoke(null, args13);
            } catch (InvocationTargetException error10) {
              throw error10.getTargetException();
            }
            return result;
          }
          Object[] args13 = Invocations.args(decode(-1015923570 - 11622, 1015923570 + 12571,
            (int) seed));
          Method call12 = Invocations.method(146305103484433750L, seed);
          Object value15;
          try {
            value15 = call12.invoke(null, args13);
          } catch (InvocationTargetException error10) {
            throw error10.getTargetException();
          }
          Object[] args14 = Invocations.args(data, value15, seed8);
          Method call13 = Invocations.method(146271420193399090L, seed);
          try {
            value14 = (Object) call13.invoke(null, args14);
          } catch (InvocationTargetException error10) {
            throw error10.getTargetException();
          }
        }
        Object value15 = value14;
        int parsedDays;
        step40: {
          Object value16;
          step41: {
            step42: {
              Throwable error10;
              try {
                value16 = value15;
                if (token != null) {
                  break step41;
                }
                try {
                  if (value16 == null) {
                    parsedDays = 0;
                    break step40;
                  }
                  break step42;
                } catch (Throwable error11) {
                  error10 = error11;
                }
              } catch (Throwable error11) {
                try {
                  throw passThrough(error11);
                } catch (Throwable error12) {
                  error10 = error12;
                }
              }
              throw passThrough(error10);
            }
            value16 = value15;
          }
          parsedDays = (int) Float.parseFloat(String.valueOf(value16));
        }
        int days = parsedDays;
        boolean isKind;
        String tokenCheck2;
        Throwable error10;
        step43: {
          step44: {
            step45: {
              try {
                isKind = request instanceof DaysRequest;
                tokenCheck2 = token;
                if (seed < 0L) {
                  break step43;
                }
                if (tokenCheck2 != null) {
                  break step44;
                }
                if (!isKind) {
                  break step45;
                }
              } catch (Throwable error11) {
                throw passThrough(error11);
              }
              return days;
            }
            isKind = request instanceof DateRequest;
          }
          try {
            tokenCheck2 = token;
          } catch (Throwable error11) {
            error10 = error11;
            throw passThrough(error10);
          }
        }
        Throwable error11;
        step46: {
          step47: {
            step48: {
              try {
                if (seed < 0L) {
                  break step46;
                }
                if (tokenCheck2 != null) {
                  break step47;
                }
                if (!isKind) {
                  break step48;
                }
              } catch (Throwable error12) {
                error10 = error12;
                throw passThrough(error10);
              }
              DateRequest dateRequest = (DateRequest) request;
              Object[] args13 = Invocations.args(seed12);
              Method call12 = Invocations.method(145409132003830712L, seed);
              Object value16;
              try {
                value16 = call12.invoke(dateRequest, args13);
              } catch (InvocationTargetException error12) {
                throw error12.getTargetException();
              }
              Object[] args14 = Invocations.args(value16);
              Method call13 = Invocations.method(146305103484433750L, seed);
              Object value17;
              try {
                value17 = call13.invoke(null, args14);
              } catch (InvocationTargetException error12) {
                throw error12.getTargetException();
              }
              KeyName[] keys = new KeyName[1];
              Object[] args15 = Invocations.args(decode(-1015923570 - 11621, 1015923570 - 997,
                (int) seed));
              Method call14 = Invocations.method(146305103484433750L, seed);
              KeyName keyName1;
              try {
                keyName1 = (KeyName) call14.invoke(null, args15);
              } catch (InvocationTargetException error12) {
                throw error12.getTargetException();
              }
              keys[0] = keyName1;
              Object[] args16 = Invocations.args(seed13, data, value17, keys);
              Method call15 = Invocations.method(145639225174775483L, seed);
              Object value18;
              try {
                value18 = call15.invoke(null, args16);
              } catch (InvocationTargetException error12) {
                throw error12.getTargetException();
              }
              Object[] args17 = Invocations.args(value18, seed14);
              Method call16 = Invocations.method(145573790023197756L, seed);
              try {
                return (Object) call16.invoke(null, args17);
              } catch (InvocationTargetException error12) {
                throw error12.getTargetException();
              }
            }
            isKind = request instanceof NextDayRequest;
          }
          try {
            tokenCheck2 = token;
          } catch (Throwable error12) {
            error11 = error12;
            throw passThrough(error11);
          }
        }
        Throwable error12;
        step49: {
          step50: {
            step51: {
              try {
                if (seed < 0L) {
                  break step49;
                }
                if (tokenCheck2 != null) {
                  break step50;
                }
                if (!isKind) {
                  break step51;
                }
              } catch (Throwable error13) {
                error11 = error13;
                throw passThrough(error11);
              }
              NextDayRequest shiftQuery = (NextDayRequest) request;
              Object[] args13 = Invocations.args(seed15);
              Method call12 = Invocations.method(145747507633930071L, seed);
              Object value16;
              try {
                value16 = call12.invoke(shiftQuery, args13);
              } catch (InvocationTargetException error14) {
                throw error14.getTargetException();
              }
              Object[] args14 = Invocations.args(value16);
              Method call13 = Invocations.method(146305103484433750L, seed);
              Object value17;
              try {
                value17 = call13.invoke(null, args14);
              } catch (InvocationTargetException error14) {
                throw error14.getTargetException();
              }
              KeyName[] keys = new KeyName[1];
              Object[] args15 = Invocations.args(decode(-1015923570 - 11620,
                1015923570 + 12395, (int) seed));
              Method call14 = Invocations.method(146305103484433750L, seed);
              KeyName keyName1;
              try {
                keyName1 = (KeyName) call14.invoke(null, args15);
              } catch (InvocationTargetException error14) {
                throw error14.getTargetException();
              }
              keys[0] = keyName1;
              Object[] args16 = Invocations.args(seed13, data, value17, keys);
              Method call15 = Invocations.method(145639225174775483L, seed);
              Object value18;
              try {
                value18 = call15.invoke(null, args16);
              } catch (InvocationTargetException error14) {
                throw error14.getTargetException();
              }
              Object[] args17 = Invocations.args(value18, seed14);
              Method call16 = Invocations.method(145573790023197756L, seed);
              Object value19;
              try {
                value19 = (Object) call16.invoke(null, args17);
              } catch (InvocationTargetException error14) {
                throw error14.getTargetException();
              }
              Object value20;
              step52: {
                step53: {
                  Throwable error14;
                  try {
                    value20 = value19;
                    if (seed <= 0L) {
                      return value20;
                    }
                    if (token != null) {
                      break step52;
                    }
                    try {
                      if (value20 == null) {
                        return null;
                      }
                      break step53;
                    } catch (Throwable error15) {
                      error14 = error15;
                    }
                  } catch (Throwable error15) {
                    try {
                      throw passThrough(error15);
                    } catch (Throwable error16) {
                      error14 = error16;
                    }
                  }
                  throw passThrough(error14);
                }
                value20 = value19;
              }
              Object[] args18 = Invocations.args(value20, 1, seed16);
              Method call17 = Invocations.method(145664425863946480L, seed);
              try {
                value20 = (Object) call17.invoke(null, args18);
                return value20;
              } catch (InvocationTargetException error14) {
                throw error14.getTargetException();
              }
            }
            isKind = request instanceof DateFieldRequest;
          }
          try {
            tokenCheck2 = token;
          } catch (Throwable error13) {
            error12 = error13;
            throw passThrough(error12);
          }
        }
        Throwable error13;
        step54: {
          step55: {
            step56: {
              try {
                if (seed < 0L) {
                  break step54;
                }
                if (tokenCheck2 != null) {
                  break step55;
                }
                if (!isKind) {
                  break step56;
                }
              } catch (Throwable error14) {
                error12 = error14;
                throw passThrough(error12);
              }
              DateFieldRequest dateField = (DateFieldRequest) request;
              Object[] args13 = Invocations.args(seed17);
              Method call12 = Invocations.method(151516185269300704L, seed);
              Object value16;
              try {
                value16 = call12.invoke(dateField, args13);
              } catch (InvocationTargetException error14) {
                throw error14.getTargetException();
              }
              Object[] args14 = Invocations.args(value16);
              Method call13 = Invocations.method(146305103484433750L, seed);
              Object value17;
              try {
                value17 = call13.invoke(null, args14);
              } catch (InvocationTargetException error14) {
                throw error14.getTargetException();
              }
              KeyName[] keys = new KeyName[1];
              Object[] args15 = Invocations.args(decode(-1015923570 - 11619,
                -1015923570 - 11039, (int) seed));
              Method call14 = Invocations.method(146305103484433750L, seed);
              KeyName keyName1;
              try {
                keyName1 = (KeyName) call14.invoke(null, args15);
              } catch (InvocationTargetException error14) {
                throw error14.getTargetException();
              }
              keys[0] = keyName1;
              Object[] args16 = Invocations.args(seed13, data, value17, keys);
              Method call15 = Invocations.method(145639225174775483L, seed);
              Object value18;
              try {
                value18 = call15.invoke(null, args16);
              } catch (InvocationTargetException error14) {
                throw error14.getTargetException();
              }
              Object[] args17 = Invocations.args(value18, seed14);
              Method call16 = Invocations.method(145573790023197756L, seed);
              try {
                return (Object) call16.invoke(null, args17);
              } catch (InvocationTargetException error14) {
                throw error14.getTargetException();
              }
            }
            isKind = request instanceof DateComparisonRequest;
          }
          try {
            tokenCheck2 = token;
          } catch (Throwable error14) {
            error13 = error14;
            throw passThrough(error13);
          }
        }
        Throwable error14;
        step57: {
          step58: {
            step59: {
              try {
                if (seed <= 0L) {
                  break step57;
                }
                if (tokenCheck2 != null) {
                  break step58;
                }
                if (!isKind) {
                  break step59;
                }
              } catch (Throwable error15) {
                error13 = error15;
                throw passThrough(error13);
              }
              DateComparisonRequest comparison = (DateComparisonRequest) request;
              Object[] args13 = Invocations.args(seed18);
              Method call12 = Invocations.method(151461430113625290L, seed);
              Object value16;
              try {
                value16 = call12.invoke(comparison, args13);
              } catch (InvocationTargetException error15) {
                throw error15.getTargetException();
              }
              Object[] args14 = Invocations.args(value16);
              Method call13 = Invocations.method(146305103484433750L, seed);
              Object value17;
              try {
                value17 = call13.invoke(null, args14);
              } catch (InvocationTargetException error15) {
                throw error15.getTargetException();
              }
              KeyName[] keys = new KeyName[1];
              Object[] args15 = Invocations.args(decode(-1015923570 - 11610,
                -1015923570 - 15319, (int) seed));
              Method call14 = Invocations.method(146305103484433750L, seed);
              KeyName keyName1;
              try {
                keyName1 = (KeyName) call14.invoke(null, args15);
              } catch (InvocationTargetException error15) {
                throw error15.getTargetException();
              }
              keys[0] = keyName1;
              Object[] args16 = Invocations.args(seed13, data, value17, keys);
              Method call15 = Invocations.method(145639225174775483L, seed);
              Object value18;
              try {
                value18 = call15.invoke(null, args16);
              } catch (InvocationTargetException error15) {
                throw error15.getTargetException();
              }
              Object[] args17 = Invocations.args(part13, part14, (byte) part15);
              Method call16 = Invocations.method(151673835524782319L, seed);
              Object value19;
              try {
                value19 = call16.invoke(comparison, args17);
              } catch (InvocationTargetException error15) {
                throw error15.getTargetException();
              }
              Object[] args18 = Invocations.args(seed20, value18, value19);
              Method call17 = Invocations.method(151643152040468545L, seed);
              boolean result;
              try {
                result = (Boolean) call17.invoke(null, args18);
              } catch (InvocationTargetException error15) {
                throw error15.getTargetException();
              }
              return result;
            }
            isKind = request instanceof KeyMatchRequest;
          }
          try {
            tokenCheck2 = token;
          } catch (Throwable error15) {
            error14 = error15;
            throw passThrough(error14);
          }
        }
        Throwable error15;
        step60: {
          step61: {
            step62: {
              try {
                if (seed < 0L) {
                  break step60;
                }
                if (tokenCheck2 != null) {
                  break step61;
                }
                if (!isKind) {
                  break step62;
                }
              } catch (Throwable error16) {
                error14 = error16;
                throw passThrough(error14);
              }
              KeyMatchRequest match = (KeyMatchRequest) request;
              Object[] args13 = Invocations.args(seed21);
              Method call12 = Invocations.method(151813464746768766L, seed);
              Object value16;
              try {
                value16 = call12.invoke(match, args13);
              } catch (InvocationTargetException error16) {
                throw error16.getTargetException();
              }
              Object[] args14 = Invocations.args(value16);
              Method call13 = Invocations.method(146305103484433750L, seed);
              KeyName keyName1;
              try {
                keyName1 = (KeyName) call13.invoke(null, args14);
              } catch (InvocationTargetException error16) {
                throw error16.getTargetException();
              }
              KeyName keyName2 = keyName1;
              KeyName[] keys = new KeyName[1];
              Object[] args15 = Invocations.args(decode(-1015923570 - 11609,
                1015923570 - 12446, (int) seed));
              Method call14 = Invocations.method(146305103484433750L, seed);
              KeyName keyName3;
              try {
                keyName3 = (KeyName) call14.invoke(null, args15);
              } catch (InvocationTargetException error16) {
                throw error16.getTargetException();
              }
              keys[0] = keyName3;
              Object[] args16 = Invocations.args(seed13, data, keyName2, keys);
              Method call15 = Invocations.method(145639225174775483L, seed);
              Object value17;
              try {
                value17 = call15.invoke(null, args16);
              } catch (InvocationTargetException error16) {
                throw error16.getTargetException();
              }
              Object[] args17 = Invocations.args(value17);
              Method call16 = Invocations.method(151778238843326407L, seed);
              boolean result;
              try {
                result = (Boolean) call16.invoke(keyName2, args17);
              } catch (InvocationTargetException error16) {
                throw error16.getTargetException();
              }
              return result;
            }
            isKind = request instanceof PeriodRequest;
          }
          try {
            tokenCheck2 = token;
          } catch (Throwable error16) {
            error15 = error16;
            throw passThrough(error15);
          }
        }
        Object value16;
        step63: {
          step64: {
            step65: {
              try {
                if (tokenCheck2 != null) {
                  break step64;
                }
                if (!isKind) {
                  break step65;
                }
              } catch (Throwable error16) {
                error15 = error16;
                throw passThrough(error15);
              }
              PeriodRequest period = (PeriodRequest) request;
              Object[] args13 = Invocations.args(seed22);
              Method call12 = Invocations.method(151963564724145602L, seed);
              Object value17;
              try {
                value17 = call12.invoke(period, args13);
              } catch (InvocationTargetException error16) {
                throw error16.getTargetException();
              }
              Object[] args14 = Invocations.args(value17);
              Method call13 = Invocations.method(146305103484433750L, seed);
              Object value18;
              try {
                value18 = call13.invoke(null, args14);
              } catch (InvocationTargetException error16) {
                throw error16.getTargetException();
              }
              KeyName[] keys = new KeyName[3];
              Object[] args15 = Invocations.args(decode(-1015923570 - 11608,
                -1015923570 - 9363, (int) seed));
              Method call14 = Invocations.method(146305103484433750L, seed);
              KeyName keyName1;
              try {
                keyName1 = (KeyName) call14.invoke(null, args15);
              } catch (InvocationTargetException error16) {
                throw error16.getTargetException();
              }
              keys[0] = keyName1;
              Object[] args16 = Invocations.args(decode(-1015923570 - 11620,
                1015923570 + 12395, (int) seed));
              Method call15 = Invocations.method(146305103484433750L, seed);
              KeyName keyName2;
              try {
                keyName2 = (KeyName) call15.invoke(null, args16);
              } catch (InvocationTargetException error16) {
                throw error16.getTargetException();
              }
              keys[1] = keyName2;
              Object[] args17 = Invocations.args(decode(-1015923570 - 11610,
                -1015923570 - 15319, (int) seed));
              Method call16 = Invocations.method(146305103484433750L, seed);
              KeyName keyName3;
              try {
                keyName3 = (KeyName) call16.invoke(null, args17);
              } catch (InvocationTargetException error16) {
                throw error16.getTargetException();
              }
              keys[2] = keyName3;
              Object[] args18 = Invocations.args(seed13, data, value18, keys);
              Method call17 = Invocations.method(145639225174775483L, seed);
              Object value19;
              try {
                value19 = (Object) call17.invoke(null, args18);
              } catch (InvocationTargetException error16) {
                throw error16.getTargetException();
              }
              step66: {
                Throwable error16;
                step67: {
                  Object value20;
                  step68: {
                    step69: {
                      try {
                        Object value21 = value19;
                        InvocationTargetException error17;
                        step70: {
                          if (seed > 0L) {
                            if (value21 == null) {
                              break step66;
                            }
                            try {
                              Object[] args19 = Invocations.args(seed22);
                              Method call18 = Invocations.method(151963564724145602L,
                                seed);
                              try {
                                value21 = call18.invoke(period, args19);
                              } catch (InvocationTargetException error18) {
                                error17 = error18;
                                break step70;
                              }
                            } catch (Throwable error18) {
                              error16 = error18;
                              break step67;
                            }
                          }
                          try {
                            try {
                              if (false) {
                                throw (InvocationTargetException) null;
                              }
                              value20 = (String) value21;
                            } catch (InvocationTargetException error18) {
                              error17 = error18;
                              break step70;
                            }
                            if (token == null) {
                              if (!((String) value20)
                                .equals(((Object[]) Object[].class.cast(value19))[0])) {
                                break step66;
                              }
                              break step69;
                            }
                            break step68;
                          } catch (Throwable error18) {
                            error16 = error18;
                            break step67;
                          }
                        }
                        try {
                          throw error17.getTargetException();
                        } catch (Throwable error18) {
                          error16 = error18;
                          break step67;
                        }
                      } catch (Throwable error17) {
                        try {
                          throw passThrough(error17);
                        } catch (Throwable error18) {
                          error16 = error18;
                          break step67;
                        }
                      }
                    }
                    Object[] args19 = Invocations.args(((Object[]) Object[].class
                      .cast(value19))[1], seed14);
                    Method call18 = Invocations.method(145573790023197756L, seed);
                    try {
                      value20 = (Object) call18.invoke(null, args19);
                    } catch (InvocationTargetException error17) {
                      throw error17.getTargetException();
                    }
                  }
                  Object value21 = value20;
                  Throwable error17;
                  step71: {
                    Throwable error18;
                    step72: {
                      Throwable error19;
                      step73: {
                        Throwable error20;
                        step74: {
                          Object value22;
                          step75: {
                            step76: {
                              step77: {
                                try {
                                  value22 = value21;
                                  if (seed < 0L) {
                                    break step75;
                                  }
                                  if (token != null) {
                                    break step76;
                                  }
                                  if (value22 != null) {
                                    break step77;
                                  }
                                } catch (Throwable error21) {
                                  throw passThrough(error21);
                                }
                                return true;
                              }
                              Object[] args19 = Invocations.args(value21, 1,
                                seed16);
                              Method call18 = Invocations.method(145664425863946480L,
                                seed);
                              try {
                                value22 = (Object) call18.invoke(null, args19);
                              } catch (InvocationTargetException error21) {
                                throw error21.getTargetException();
                              }
                            }
                            value21 = value22;
                            try {
                              Object[] args19 = Invocations.args(new Date());
                              Method call18 = Invocations.method(151913543157698928L,
                                seed);
                              try {
                                value22 = call18.invoke(null, args19);
                              } catch (InvocationTargetException error21) {
                                throw error21.getTargetException();
                              }
                            } catch (Throwable error21) {
                              error20 = error21;
                              break step74;
                            }
                          }
                          Throwable error21;
                          step78: {
                            Throwable error22;
                            step79: {
                              Throwable error23;
                              step80: {
                                int result;
                                String text3;
                                step81: {
                                  step82: {
                                    step83: {
                                      Date date;
                                      step84: {
                                        Object value23;
                                        InvocationTargetException error24;
                                        step85: {
                                          try {
                                            Object[] args19 = Invocations.args(value21);
                                            Method call18 = Invocations.method(114591273597579656L,
                                              seed);
                                            Object value24 = value22;
                                            try {
                                              result = ((Boolean) call18.invoke(value24,
                                                args19)).booleanValue() ? 1 : 0;
                                            } catch (InvocationTargetException error25) {
                                              throw error25.getTargetException();
                                            }
                                            text3 = token;
                                            if (seed < 0L) {
                                              break step81;
                                            }
                                            if (text3 != null) {
                                              break step82;
                                            }
                                            try {
                                              if (result == 0) {
                                                break step83;
                                              }
                                              try {
                                                value23 = period;
                                                if (seed <= 0L) {
                                                  break step85;
                                                }
                                                if (token == null) {
                                                  try {
                                                    Object[] args20 = Invocations.args(seed23);
                                                    Method call19 = Invocations.method(150944858128404261L,
                                                      seed);
                                                    Object value25 = value23;
                                                    Object value26;
                                                    try {
                                                      value26 = call19.invoke(value25, args20);
                                                    } catch (InvocationTargetException error25) {
                                                      throw error25.getTargetException();
                                                    }
                                                    Object[] args21 = Invocations.args(value26);
                                                    Method call20 = Invocations.method(151913543157698928L,
                                                      seed);
                                                    Object value27;
                                                    try {
                                                      value27 = call20.invoke(null, args21);
                                                    } catch (InvocationTargetException error25) {
                                                      throw error25.getTargetException();
                                                    }
                                                    Object[] args22 = Invocations.args(part16,
                                                      part17, (byte) part18);
                                                    Method call21 = Invocations.method(150925124874307605L,
                                                      seed);
                                                    Object value28;
                                                    try {
                                                      value28 = call21.invoke(period, args22);
                                                    } catch (InvocationTargetException error25) {
                                                      throw error25.getTargetException();
                                                    }
                                                    Object[] args23 = Invocations.args(value28);
                                                    Method call22 = Invocations.method(114591273597579656L,
                                                      seed);
                                                    boolean result1;
                                                    try {
                                                      result1 = (Boolean) call22.invoke(value27,
                                                        args23);
                                                    } catch (InvocationTargetException error25) {
                                                      throw error25.getTargetException();
                                                    }
                                                    if (result1) {
                                                      Object[] args24 = Invocations.args(seed23);
                                                      Method call23 = Invocations.method(150944858128404261L,
                                                        seed);
                                                      try {
                                                        date = (Date) call23.invoke(period, args24);
                                                        break step84;
                                                      } catch (InvocationTargetException error25) {
                                                        throw error25.getTargetException();
                                                      }
                                                    }
                                                  } catch (Throwable error25) {
                                                    error17 = error25;
                                                    break step71;
                                                  }
                                                  value23 = period;
                                                }
                                              } catch (Throwable error25) {
                                                error18 = error25;
                                                break step72;
                                              }
                                            } catch (Throwable error25) {
                                              error19 = error25;
                                              break step73;
                                            }
                                          } catch (Throwable error25) {
                                            error20 = error25;
                                            break step74;
                                          }
                                          Object[] args19 = Invocations.args(part16,
                                            part17, (byte) part18);
                                          Method call18 = Invocations.method(150925124874307605L,
                                            seed);
                                          Object value24 = value23;
                                          try {
                                            value23 = call18.invoke(value24, args19);
                                          } catch (InvocationTargetException error25) {
                                            error24 = error25;
                                            throw error24.getTargetException();
                                          }
                                        }
                                        try {
                                          if (false) {
                                            throw (InvocationTargetException) null;
                                          }
                                          date = (Date) value23;
                                          break step84;
                                        } catch (InvocationTargetException error25) {
                                          error24 = error25;
                                        }
                                        throw error24.getTargetException();
                                      }
                                      Predicate predicate;
                                      Object value23;
                                      try {
                                        Object[] args19 = Invocations.args(date);
                                        Method call18 = Invocations.method(151913543157698928L,
                                          seed);
                                        try {
                                          predicate = (Predicate) call18.invoke(null,
                                            args19);
                                        } catch (InvocationTargetException error24) {
                                          throw error24.getTargetException();
                                        }
                                        if (days > 0) {
                                          Object[] args20 = Invocations.args(value21,
                                            days, seed16);
                                          Method call19 = Invocations.method(145664425863946480L,
                                            seed);
                                          try {
                                            value23 = (Object) call19.invoke(null, args20);
                                          } catch (InvocationTargetException error24) {
                                            throw error24.getTargetException();
                                          }
                                        } else {
                                          value23 = value21;
                                        }
                                      } catch (Throwable error24) {
                                        throw passThrough(error24);
                                      }
                                      Object[] args19 = Invocations.args(value23);
                                      Method call18 = Invocations.method(114591273597579656L,
                                        seed);
                                      boolean result1;
                                      try {
                                        result1 = (Boolean) call18.invoke(predicate,
                                          args19);
                                      } catch (InvocationTargetException error24) {
                                        throw error24.getTargetException();
                                      }
                                      return result1;
                                    }
                                    result = days;
                                  }
                                  try {
                                    text3 = token;
                                  } catch (Throwable error24) {
                                    error23 = error24;
                                    break step80;
                                  }
                                }
                                step86: {
                                  step87: {
                                    try {
                                      if (text3 != null) {
                                        break step86;
                                      }
                                      try {
                                        if (result <= 0) {
                                          break step87;
                                        }
                                        try {
                                          Object[] args19 = Invocations.args(part19,
                                            part20, (byte) part21);
                                          Method call18 = Invocations.method(151140825904925965L,
                                            seed);
                                          try {
                                            result = ((Boolean) call18.invoke(period,
                                              args19)).booleanValue() ? 1 : 0;
                                          } catch (InvocationTargetException error24) {
                                            throw error24.getTargetException();
                                          }
                                          if (token != null) {
                                            break step86;
                                          }
                                          if (result == 0) {
                                            break step87;
                                          }
                                        } catch (Throwable error24) {
                                          error21 = error24;
                                          break step78;
                                        }
                                      } catch (Throwable error24) {
                                        error22 = error24;
                                        break step79;
                                      }
                                    } catch (Throwable error24) {
                                      error23 = error24;
                                      break step80;
                                    }
                                    Object[] args19 = Invocations.args(new Date(),
                                      -days, seed16);
                                    Method call18 = Invocations.method(145664425863946480L,
                                      seed);
                                    Object value23;
                                    try {
                                      value23 = (Object) call18.invoke(null, args19);
                                    } catch (InvocationTargetException error24) {
                                      throw error24.getTargetException();
                                    }
                                    try {
                                      Object[] args20 = Invocations.args(value23);
                                      Method call19 = Invocations.method(151913543157698928L,
                                        seed);
                                      Object value24;
                                      try {
                                        value24 = call19.invoke(null, args20);
                                      } catch (InvocationTargetException error24) {
                                        throw error24.getTargetException();
                                      }
                                      Object[] args21 = Invocations.args(value21);
                                      Method call20 = Invocations.method(114591273597579656L,
                                        seed);
                                      try {
                                        result = ((Boolean) call20.invoke(value24,
                                          args21)).booleanValue() ? 1 : 0;
                                      } catch (InvocationTargetException error24) {
                                        throw error24.getTargetException();
                                      }
                                      if (token != null) {
                                        break step86;
                                      }
                                      if (result == 0) {
                                        break step87;
                                      }
                                    } catch (Throwable error24) {
                                      throw passThrough(error24);
                                    }
                                    Object[] args20 = Invocations.args(part16,
                                      part17, (byte) part18);
                                    Method call19 = Invocations.method(150925124874307605L,
                                      seed);
                                    Object value24;
                                    try {
                                      value24 = call19.invoke(period, args20);
                                    } catch (InvocationTargetException error24) {
                                      throw error24.getTargetException();
                                    }
                                    Object[] args21 = Invocations.args(value24);
                                    Method call20 = Invocations.method(151913543157698928L,
                                      seed);
                                    Object value25;
                                    try {
                                      value25 = call20.invoke(null, args21);
                                    } catch (InvocationTargetException error24) {
                                      throw error24.getTargetException();
                                    }
                                    Object[] args22 = Invocations.args(value21,
                                      days, seed16);
                                    Method call21 = Invocations.method(145664425863946480L,
                                      seed);
                                    Object value26;
                                    try {
                                      value26 = call21.invoke(null, args22);
                                    } catch (InvocationTargetException error24) {
                                      throw error24.getTargetException();
                                    }
                                    Object[] args23 = Invocations.args(value26);
                                    Method call22 = Invocations.method(114591273597579656L,
                                      seed);
                                    boolean result1;
                                    try {
                                      result1 = (Boolean) call22.invoke(value25,
                                        args23);
                                    } catch (InvocationTargetException error24) {
                                      throw error24.getTargetException();
                                    }
                                    return result1;
                                  }
                                  Object value23 = ((Object[]) Object[].class.cast(value19))[2];
                                  Object[] args19 = Invocations.args(part16,
                                    part17, (byte) part18);
                                  Method call18 = Invocations.method(150925124874307605L,
                                    seed);
                                  Object value24;
                                  try {
                                    value24 = call18.invoke(period, args19);
                                  } catch (InvocationTargetException error24) {
                                    throw error24.getTargetException();
                                  }
                                  Object[] args20 = Invocations.args(seed20,
                                    value23, value24);
                                  Method call19 = Invocations.method(151643152040468545L,
                                    seed);
                                  try {
                                    result = ((Boolean) call19.invoke(null,
                                      args20)).booleanValue() ? 1 : 0;
                                  } catch (InvocationTargetException error24) {
                                    throw error24.getTargetException();
                                  }
                                }
                                return result != 0;
                              }
                              try {
                                throw passThrough(error23);
                              } catch (Throwable error24) {
                                error22 = error24;
                              }
                            }
                            try {
                              throw passThrough(error22);
                            } catch (Throwable error23) {
                              error21 = error23;
                            }
                          }
                          throw passThrough(error21);
                        }
                        try {
                          throw passThrough(error20);
                        } catch (Throwable error21) {
                          error19 = error21;
                        }
                      }
                      try {
                        throw passThrough(error19);
                      } catch (Throwable error20) {
                        error18 = error20;
                      }
                    }
                    try {
                      throw passThrough(error18);
                    } catch (Throwable error19) {
                      error17 = error19;
                    }
                  }
                  throw passThrough(error17);
                }
                throw passThrough(error16);
              }
              return false;
            }
            try {
              value16 = request;
              if (token != null) {
                break step63;
              }
              isKind = value16 instanceof ExpirationRequest;
            } catch (Throwable error16) {
              throw passThrough(error16);
            }
          }
          if (!isKind) {
            return value13;
          }
          value16 = request;
        }
        ExpirationRequest expiration = (ExpirationRequest) value16;
        Object[] args13 = Invocations.args(part22, part23, (byte) part24);
        Method call12 = Invocations.method(151051447639490059L, seed);
        Object value17;
        try {
          value17 = call12.invoke(expiration, args13);
        } catch (InvocationTargetException error16) {
          throw error16.getTargetException();
        }
        Object[] args14 = Invocations.args(value17);
        Method call13 = Invocations.method(146305103484433750L, seed);
        Object value18;
        try {
          value18 = call13.invoke(null, args14);
        } catch (InvocationTargetException error16) {
          throw error16.getTargetException();
        }
        KeyName[] keys = new KeyName[3];
        Object[] args15 = Invocations.args(decode(-1015923570 - 11608, -1015923570 - 9363, (int) seed));
        Method call14 = Invocations.method(146305103484433750L, seed);
        KeyName keyName1;
        try {
          keyName1 = (KeyName) call14.invoke(null, args15);
        } catch (InvocationTargetException error16) {
          throw error16.getTargetException();
        }
        keys[0] = keyName1;
        Object[] args16 = Invocations.args(decode(-1015923570 - 11610, -1015923570 - 15319, (int) seed));
        Method call15 = Invocations.method(146305103484433750L, seed);
        KeyName keyName2;
        try {
          keyName2 = (KeyName) call15.invoke(null, args16);
        } catch (InvocationTargetException error16) {
          throw error16.getTargetException();
        }
        keys[1] = keyName2;
        Object[] args17 = Invocations.args(decode(-1015923570 - 11620, 1015923570 + 12395, (int) seed));
        Method call16 = Invocations.method(146305103484433750L, seed);
        KeyName keyName3;
        try {
          keyName3 = (KeyName) call16.invoke(null, args17);
        } catch (InvocationTargetException error16) {
          throw error16.getTargetException();
        }
        keys[2] = keyName3;
        Object[] args18 = Invocations.args(seed13, data, value18, keys);
        Method call17 = Invocations.method(145639225174775483L, seed);
        Object value19;
        try {
          value19 = (Object) call17.invoke(null, args18);
        } catch (InvocationTargetException error16) {
          throw error16.getTargetException();
        }
        Throwable error16;
        step88: {
          Object value20;
          step89: {
            boolean same;
            step90: {
              step91: {
                try {
                  Object value21 = value19;
                  InvocationTargetException error17;
                  step92: {
                    if (seed >= 0L) {
                      if (value21 == null) {
                        return null;
                      }
                      try {
                        Object[] args19 = Invocations.args(part22, part23, (byte) part24);
                        Method call18 = Invocations.method(151051447639490059L,
                          seed);
                        try {
                          value21 = call18.invoke(expiration, args19);
                        } catch (InvocationTargetException error18) {
                          error17 = error18;
                          break step92;
                        }
                      } catch (Throwable error18) {
                        error16 = error18;
                        break step88;
                      }
                    }
                    try {
                      String text3;
                      try {
                        if (false) {
                          throw (InvocationTargetException) null;
                        }
                        text3 = (String) value21;
                      } catch (InvocationTargetException error18) {
                        error17 = error18;
                        break step92;
                      }
                      same = text3.equals(((Object[]) Object[].class.cast(value19))[0]);
                      if (token == null) {
                        if (!same) {
                          return null;
                        }
                        break step91;
                      }
                      break step90;
                    } catch (Throwable error18) {
                      error16 = error18;
                      break step88;
                    }
                  }
                  try {
                    throw error17.getTargetException();
                  } catch (Throwable error18) {
                    error16 = error18;
                    break step88;
                  }
                } catch (Throwable error17) {
                  try {
                    throw passThrough(error17);
                  } catch (Throwable error18) {
                    error16 = error18;
                    break step88;
                  }
                }
              }
              try {
                value20 = ((Object[]) Object[].class.cast(value19))[1];
                Object value21 = token;
                if (seed > 0L) {
                  if (value21 != null) {
                    break step89;
                  }
                  Object[] args19 = Invocations.args(seed27);
                  Method call18 = Invocations.method(151259636664345987L, seed);
                  try {
                    value21 = call18.invoke(expiration, args19);
                  } catch (InvocationTargetException error17) {
                    throw error17.getTargetException();
                  }
                }
                Object[] args19 = Invocations.args(seed20, value20, value21);
                Method call18 = Invocations.method(151643152040468545L, seed);
                try {
                  same = (Boolean) call18.invoke(null, args19);
                } catch (InvocationTargetException error17) {
                  throw error17.getTargetException();
                }
              } catch (Throwable error17) {
                throw passThrough(error17);
              }
            }
            if (same) {
              return null;
            }
            Object[] args19 = Invocations.args(((Object[]) Object[].class.cast(value19))[2],
              seed14);
            Method call18 = Invocations.method(145573790023197756L, seed);
            try {
              value20 = (Object) call18.invoke(null, args19);
            } catch (InvocationTargetException error17) {
              throw error17.getTargetException();
            }
          }
          Object value21 = value20;
          Object value22;
          step93: {
            try {
              value22 = value21;
              if (token != null) {
                break step93;
              }
              if (value22 == null) {
                return null;
              }
            } catch (Throwable error17) {
              throw passThrough(error17);
            }
            Object[] args19 = Invocations.args(value21, 1, seed16);
            Method call18 = Invocations.method(145664425863946480L, seed);
            try {
              value22 = (Object) call18.invoke(null, args19);
            } catch (InvocationTargetException error17) {
              throw error17.getTargetException();
            }
          }
          Object value23 = value22;
          Date date = new Date();
          Object[] args19 = Invocations.args(date);
          Method call18 = Invocations.method(151913543157698928L, seed);
          Predicate predicate;
          try {
            predicate = (Predicate) call18.invoke(null, args19);
          } catch (InvocationTargetException error17) {
            throw error17.getTargetException();
          }
          int result;
          step94: {
            step95: {
              step96: {
                Throwable error17;
                try {
                  Object[] args20 = Invocations.args(value23);
                  Method call19 = Invocations.method(114591273597579656L, seed);
                  try {
                    result = ((Boolean) call19.invoke(predicate, args20)).booleanValue() ? 1
                      : 0;
                  } catch (InvocationTargetException error18) {
                    throw error18.getTargetException();
                  }
                  if (token != null) {
                    break step94;
                  }
                  try {
                    if (result != 0) {
                      if (validFlag != 0) {
                        return null;
                      }
                      break step96;
                    }
                    break step95;
                  } catch (Throwable error18) {
                    error17 = error18;
                  }
                } catch (Throwable error18) {
                  try {
                    throw passThrough(error18);
                  } catch (Throwable error19) {
                    error17 = error19;
                  }
                }
                throw passThrough(error17);
              }
              Object[] args20 = Invocations.args(value21, -14, seed16);
              Method call19 = Invocations.method(145664425863946480L, seed);
              Object value24;
              try {
                value24 = (Object) call19.invoke(null, args20);
              } catch (InvocationTargetException error17) {
                throw error17.getTargetException();
              }
              Object value25;
              step97: {
                try {
                  value25 = predicate;
                  Object value26 = token;
                  if (seed > 0L) {
                    if (value26 != null) {
                      break step97;
                    }
                    value26 = value24;
                  }
                  Object[] args21 = Invocations.args(value26);
                  Method call20 = Invocations.method(114591273597579656L, seed);
                  Object value27 = value25;
                  boolean result1;
                  try {
                    result1 = (Boolean) call20.invoke(value27, args21);
                  } catch (InvocationTargetException error17) {
                    throw error17.getTargetException();
                  }
                  if (result1) {
                    return null;
                  }
                } catch (Throwable error17) {
                  throw passThrough(error17);
                }
                Object[] args21 = Invocations.args(value21, -12, seed16);
                Method call20 = Invocations.method(145664425863946480L, seed);
                try {
                  value25 = (Object) call20.invoke(null, args21);
                } catch (InvocationTargetException error17) {
                  throw error17.getTargetException();
                }
              }
              Object value26 = value25;
              Object value27;
              step98: {
                step99: {
                  try {
                    value27 = predicate;
                    Object value28 = token;
                    if (seed > 0L) {
                      if (value28 != null) {
                        break step98;
                      }
                      value28 = value26;
                    }
                    Object[] args21 = Invocations.args(value28);
                    Method call20 = Invocations.method(114591273597579656L, seed);
                    Object value29 = value27;
                    boolean result1;
                    try {
                      result1 = (Boolean) call20.invoke(value29, args21);
                    } catch (InvocationTargetException error17) {
                      throw error17.getTargetException();
                    }
                    if (!result1) {
                      break step99;
                    }
                  } catch (Throwable error17) {
                    throw passThrough(error17);
                  }
                  Object value28 = Invocations.field(131166643266534689L, seed).get(null);
                  Object[] args21 = Invocations.args(seed28, date, value23);
                  Method call20 = Invocations.method(151155223519101699L, seed);
                  int dayCount;
                  try {
                    dayCount = (Integer) call20.invoke(null, args21);
                  } catch (InvocationTargetException error17) {
                    throw error17.getTargetException();
                  }
                  String text3 = decode(-1015923570 - 11607, -1015923570 - -16832, (int) seed);
                  Object[] args22 = new Object[2];
                  Object[] args23 = Invocations.args(part25, part26, (byte) part27);
                  Method call21 = Invocations.method(151366075555732681L, seed);
                  String text4;
                  try {
                    text4 = (String) call21.invoke(expiration, args23);
                  } catch (InvocationTargetException error17) {
                    throw error17.getTargetException();
                  }
                  args22[0] = text4;
                  Class castType = Function.class;
                  Object[] args24 = Invocations.args(null,
                    new Class[]{},
                    Invocations.field(151298998824407522L, seed).get(null));
                  Method call22 = Invocations.method(117334560722730124L, seed);
                  Object value29;
                  try {
                    value29 = call22.invoke(null, args24);
                  } catch (InvocationTargetException error17) {
                    throw error17.getTargetException();
                  }
                  Function function = (Function) castType.cast(value29);
                  Object[] args25 = Invocations.args(value21);
                  Method call23 = Invocations.method(118300322095215716L, seed);
                  Object value30;
                  try {
                    value30 = (Object) call23.invoke(function, args25);
                  } catch (InvocationTargetException error17) {
                    throw error17.getTargetException();
                  }
                  args22[1] = value30;
                  Object[] args26 = Invocations.args(part28, text3, part29, (byte) part30, args22);
                  Method call24 = Invocations.method(121484363706775835L, seed);
                  Object value31;
                  try {
                    value31 = call24.invoke(null, args26);
                  } catch (InvocationTargetException error17) {
                    throw error17.getTargetException();
                  }
                  Object[] args27 = Invocations.args(value28, dayCount, value31);
                  Method call25 = Invocations.method(152688500932408829L, seed);
                  try {
                    return (LicenseStatus) call25.invoke(null, args27);
                  } catch (InvocationTargetException error17) {
                    throw error17.getTargetException();
                  }
                }
                Object[] args21 = Invocations.args(value21, -7, seed16);
                Method call20 = Invocations.method(145664425863946480L, seed);
                try {
                  value27 = (Object) call20.invoke(null, args21);
                } catch (InvocationTargetException error17) {
                  throw error17.getTargetException();
                }
              }
              Object value28 = value27;
              boolean result1;
              step100: {
                try {
                  Object[] args21 = Invocations.args(value28);
                  Method call20 = Invocations.method(114591273597579656L, seed);
                  try {
                    result1 = (Boolean) call20.invoke(predicate, args21);
                  } catch (InvocationTargetException error17) {
                    throw error17.getTargetException();
                  }
                  if (token != null) {
                    break step100;
                  }
                  if (result1) {
                    return null;
                  }
                } catch (Throwable error17) {
                  throw passThrough(error17);
                }
                Object[] args21 = Invocations.args(data, seed11);
                Method call20 = Invocations.method(145467589265202008L, seed);
                try {
                  result1 = (Boolean) call20.invoke(null, args21);
                } catch (InvocationTargetException error17) {
                  throw error17.getTargetException();
                }
              }
              if (result1) {
                Object[] args21 = Invocations.args(seed28, date, value23);
                Method call20 = Invocations.method(151155223519101699L, seed);
                int dayCount;
                try {
                  dayCount = (Integer) call20.invoke(null, args21);
                } catch (InvocationTargetException error17) {
                  throw error17.getTargetException();
                }
                Object[] args22 = Invocations.args(expiration, dayCount);
                Method call21 = Invocations.method(152571973902178907L, seed);
                try {
                  return (LicenseStatus) call21.invoke(null, args22);
                } catch (InvocationTargetException error17) {
                  throw error17.getTargetException();
                }
              }
              Object value29 = Invocations.field(131030352365075960L, seed).get(null);
              Object[] args21 = Invocations.args(seed28, date, value23);
              Method call20 = Invocations.method(151155223519101699L, seed);
              int dayCount;
              try {
                dayCount = (Integer) call20.invoke(null, args21);
              } catch (InvocationTargetException error17) {
                throw error17.getTargetException();
              }
              String text3 = decode(-1015923570 - 11614, -1015923570 - -15752, (int) seed);
              Object[] args22 = new Object[2];
              Object[] args23 = Invocations.args(part25, part26, (byte) part27);
              Method call21 = Invocations.method(151366075555732681L, seed);
              String text4;
              try {
                text4 = (String) call21.invoke(expiration, args23);
              } catch (InvocationTargetException error17) {
                throw error17.getTargetException();
              }
              args22[0] = text4;
              Class castType = Function.class;
              Object[] args24 = Invocations.args(null, new Class[]{},
                Invocations.field(151298998824407522L, seed).get(null));
              Method call22 = Invocations.method(117334560722730124L, seed);
              Object value30;
              try {
                value30 = call22.invoke(null, args24);
              } catch (InvocationTargetException error17) {
                throw error17.getTargetException();
              }
              Function function = (Function) castType.cast(value30);
              Object[] args25 = Invocations.args(value21);
              Method call23 = Invocations.method(118300322095215716L, seed);
              Object value31;
              try {
                value31 = (Object) call23.invoke(function, args25);
              } catch (InvocationTargetException error17) {
                throw error17.getTargetException();
              }
              args22[1] = value31;
              Object[] args26 = Invocations.args(part28, text3, part29, (byte) part30, args22);
              Method call24 = Invocations.method(121484363706775835L, seed);
              Object value32;
              try {
                value32 = call24.invoke(null, args26);
              } catch (InvocationTargetException error17) {
                throw error17.getTargetException();
              }
              Object[] args27 = Invocations.args(value29, dayCount, value32);
              Method call25 = Invocations.method(152688500932408829L, seed);
              try {
                return (LicenseStatus) call25.invoke(null, args27);
              } catch (InvocationTargetException error17) {
                throw error17.getTargetException();
              }
            }
            result = days;
          }
          if (result > 0) {
            Object[] args20 = Invocations.args(date, -days, seed16);
            Method call19 = Invocations.method(145664425863946480L, seed);
            Object value24;
            try {
              value24 = (Object) call19.invoke(null, args20);
            } catch (InvocationTargetException error17) {
              throw error17.getTargetException();
            }
            Object value25;
            step101: {
              Throwable error17;
              step102: {
                try {
                  Object[] args21 = Invocations.args(value24);
                  Method call20 = Invocations.method(151913543157698928L, seed);
                  try {
                    value25 = (Predicate) call20.invoke(null, args21);
                  } catch (InvocationTargetException error18) {
                    throw error18.getTargetException();
                  }
                  Object value26 = token;
                  if (seed > 0L) {
                    if (value26 != null) {
                      break step101;
                    }
                    try {
                      value26 = value23;
                    } catch (Throwable error18) {
                      error17 = error18;
                      break step102;
                    }
                  }
                  try {
                    Object[] args22 = Invocations.args(value26);
                    Method call21 = Invocations.method(114591273597579656L, seed);
                    Object value27 = value25;
                    boolean result1;
                    try {
                      result1 = (Boolean) call21.invoke(value27, args22);
                    } catch (InvocationTargetException error18) {
                      throw error18.getTargetException();
                    }
                    if (result1) {
                      Object[] args23 = Invocations.args(value21, days, seed16);
                      Method call22 = Invocations.method(145664425863946480L, seed);
                      try {
                        value25 = (Object) call22.invoke(null, args23);
                        break step101;
                      } catch (InvocationTargetException error18) {
                        throw error18.getTargetException();
                      }
                    }
                    return null;
                  } catch (Throwable error18) {
                    error17 = error18;
                  }
                } catch (Throwable error18) {
                  try {
                    throw passThrough(error18);
                  } catch (Throwable error19) {
                    error17 = error19;
                  }
                }
              }
              throw passThrough(error17);
            }
            Object value26 = value25;
            Throwable error17;
            step103: {
              Throwable error18;
              step104: {
                int result1;
                String text3;
                step105: {
                  step106: {
                    step107: {
                      try {
                        Object[] args21 = Invocations.args(data, seed11);
                        Method call20 = Invocations.method(145467589265202008L,
                          seed);
                        try {
                          result1 = ((Boolean) call20.invoke(null, args21))
                            .booleanValue() ? 1 : 0;
                        } catch (InvocationTargetException error19) {
                          throw error19.getTargetException();
                        }
                        text3 = token;
                        if (seed < 0L) {
                          break step105;
                        }
                        if (text3 != null) {
                          break step106;
                        }
                        if (result1 == 0) {
                          break step107;
                        }
                      } catch (Throwable error19) {
                        throw passThrough(error19);
                      }
                      Object[] args21 = Invocations.args(expiration, value26);
                      Method call20 = Invocations.method(152835884846820223L, seed);
                      try {
                        return (LicenseStatus) call20.invoke(null, args21);
                      } catch (InvocationTargetException error19) {
                        throw error19.getTargetException();
                      }
                    }
                    result1 = validFlag;
                  }
                  try {
                    text3 = token;
                  } catch (Throwable error19) {
                    error18 = error19;
                    break step104;
                  }
                }
                String text4;
                step108: {
                  step109: {
                    try {
                      if (text3 == null) {
                        try {
                          if (result1 == 0) {
                            break step109;
                          }
                          result1 = Math.max(0, Math.min(3, days - 3));
                        } catch (Throwable error19) {
                          error17 = error19;
                          break step103;
                        }
                      }
                    } catch (Throwable error19) {
                      error18 = error19;
                      break step104;
                    }
                    int graceDays = result1;
                    Object[] args21 = Invocations.args(value23, graceDays, seed16);
                    Method call20 = Invocations.method(145664425863946480L, seed);
                    Object value27;
                    try {
                      value27 = call20.invoke(null, args21);
                    } catch (InvocationTargetException error19) {
                      throw error19.getTargetException();
                    }
                    Object[] args22 = Invocations.args(value27);
                    Method call21 = Invocations.method(114591273597579656L, seed);
                    boolean result2;
                    try {
                      result2 = (Boolean) call21.invoke(predicate, args22);
                    } catch (InvocationTargetException error19) {
                      throw error19.getTargetException();
                    }
                    if (!result2) {
                      String text5 = decode(-1015923570 - 11613, 1015923570 - 3205, (int) seed);
                      Object[] args23 = new Object[2];
                      Object[] args24 = Invocations.args(part25, part26, (byte) part27);
                      Method call22 = Invocations.method(151366075555732681L, seed);
                      String text6;
                      try {
                        text6 = (String) call22.invoke(expiration, args24);
                      } catch (InvocationTargetException error19) {
                        throw error19.getTargetException();
                      }
                      args23[0] = text6;
                      Object[] args25 = Invocations.args(null,
                        new Class[]{},
                        Invocations.field(151298998824407522L, seed).get(null));
                      Method call23 = Invocations.method(117334560722730124L, seed);
                      Object value28;
                      try {
                        value28 = call23.invoke(null, args25);
                      } catch (InvocationTargetException error19) {
                        throw error19.getTargetException();
                      }
                      Function function = (Function) value28;
                      Object[] args26 = Invocations.args(value26);
                      Method call24 = Invocations.method(118300322095215716L, seed);
                      Object value29;
                      try {
                        value29 = (Object) call24.invoke(function, args26);
                      } catch (InvocationTargetException error19) {
                        throw error19.getTargetException();
                      }
                      args23[1] = value29;
                      Object[] args27 = Invocations.args(part28, text5, part29, (byte) part30,
                        args23);
                      Method call25 = Invocations.method(121484363706775835L, seed);
                      Object value30;
                      try {
                        value30 = call25.invoke(null, args27);
                      } catch (InvocationTargetException error19) {
                        throw error19.getTargetException();
                      }
                      Object[] args28 = Invocations.args(value30);
                      Method call26 = Invocations.method(152716986978685675L, seed);
                      try {
                        return (LicenseStatus) call26.invoke(null, args28);
                      } catch (InvocationTargetException error19) {
                        throw error19.getTargetException();
                      }
                    }
                    text4 = token;
                    if (seed < 0L) {
                      break step108;
                    }
                    if (text4 == null) {
                      return null;
                    }
                  }
                  text4 = decode(-1015923570 - 11612, -1015923570 - 438, (int) seed);
                }
                Object[] args21 = new Object[3];
                Object[] args22 = Invocations.args(part25, part26, (byte) part27);
                Method call20 = Invocations.method(151366075555732681L, seed);
                String text5;
                try {
                  text5 = (String) call20.invoke(expiration, args22);
                } catch (InvocationTargetException error19) {
                  throw error19.getTargetException();
                }
                args21[0] = text5;
                Object[] args23 = Invocations.args(null, new Class[]{},
                  Invocations.field(151298998824407522L, seed).get(null));
                Method call21 = Invocations.method(117334560722730124L, seed);
                Object value27;
                try {
                  value27 = call21.invoke(null, args23);
                } catch (InvocationTargetException error19) {
                  throw error19.getTargetException();
                }
                Function function = (Function) value27;
                Object[] args24 = Invocations.args(value21);
                Method call22 = Invocations.method(118300322095215716L, seed);
                Object value28;
                try {
                  value28 = (Object) call22.invoke(function, args24);
                } catch (InvocationTargetException error19) {
                  throw error19.getTargetException();
                }
                args21[1] = value28;
                Object[] args25 = Invocations.args(null, new Class[]{},
                  Invocations.field(151298998824407522L, seed).get(null));
                Method call23 = Invocations.method(117334560722730124L, seed);
                Object value29;
                try {
                  value29 = call23.invoke(null, args25);
                } catch (InvocationTargetException error19) {
                  throw error19.getTargetException();
                }
                Function function1 = (Function) value29;
                Object[] args26 = Invocations.args(value26);
                Method call24 = Invocations.method(118300322095215716L, seed);
                Object value30;
                try {
                  value30 = (Object) call24.invoke(function1, args26);
                } catch (InvocationTargetException error19) {
                  throw error19.getTargetException();
                }
                args21[2] = value30;
                Object[] args27 = args21;
                String text6 = text4;
                Object[] args28 = Invocations.args(part28, text6, part29, (byte) part30, args27);
                Method call25 = Invocations.method(121484363706775835L, seed);
                Object value31;
                try {
                  value31 = call25.invoke(null, args28);
                } catch (InvocationTargetException error19) {
                  throw error19.getTargetException();
                }
                Object[] args29 = Invocations.args(value31);
                Method call26 = Invocations.method(152716986978685675L, seed);
                try {
                  return (LicenseStatus) call26.invoke(null, args29);
                } catch (InvocationTargetException error19) {
                  throw error19.getTargetException();
                }
              }
              try {
                throw passThrough(error18);
              } catch (Throwable error19) {
                error17 = error19;
              }
            }
            throw passThrough(error17);
          }
          return null;
        }
        throw passThrough(error16);
      }
      return null;
    } catch (Throwable error1) {
      return null;
    }
  }

  private static boolean checkPair(long magic, @NotNull Object primary, @NotNull Object secondary) {
    try {
      long stage1 = magic ^ 0x4afffa80987eL;
      long stage2 = magic ^ 0x24683d4f4c89L;
      String token = FlowToken.value();
      Object parsed;
      Throwable error1;
      step1: {
        step2: {
          Throwable error2;
          try {
            parsed = secondary;
            if (token != null) {
              break step1;
            }
            try {
              if (parsed == null) {
                Object[] args1 = Invocations.args(0);
                Method call = Invocations.method(-8341453349195535992L, magic);
                try {
                  call.invoke(null, args1);
                } catch (InvocationTargetException error3) {
                  throw error3.getTargetException();
                }
              }
              break step2;
            } catch (Throwable error3) {
              error2 = error3;
            }
          } catch (Throwable error3) {
            try {
              throw passThrough(error3);
            } catch (Throwable error4) {
              error2 = error4;
            }
          }
          throw passThrough(error2);
        }
        try {
          Object[] args1 = Invocations.args(primary, stage1);
          Method call = Invocations.method(-8347575657804125666L, magic);
          try {
            parsed = (Object) call.invoke(null, args1);
          } catch (InvocationTargetException error2) {
            throw error2.getTargetException();
          }
        } catch (Throwable error2) {
          error1 = error2;
          return false;
        }
      }
      try {
        Object parsedDate = parsed;
        Object matcher;
        boolean result;
        Throwable error2;
        step3: {
          try {
            matcher = parsedDate;
            if (magic < 0L) {
              break step3;
            }
            if (token == null) {
              if (matcher == null) {
                result = false;
                return result;
              }
              matcher = secondary;
            }
          } catch (Throwable error3) {
            throw passThrough(error3);
          }
          try {
            Object[] args1 = Invocations.args(matcher);
            Method call = Invocations.method(-8342374955162280110L, magic);
            try {
              matcher = call.invoke(null, args1);
            } catch (InvocationTargetException error3) {
              throw error3.getTargetException();
            }
          } catch (Throwable error3) {
            error2 = error3;
            throw passThrough(error2);
          }
        }
        try {
          Object[] args1 = Invocations.args(parsedDate, 1, stage2);
          Method call = Invocations.method(-8347461785584161070L, magic);
          Object shifted;
          try {
            shifted = call.invoke(null, args1);
          } catch (InvocationTargetException error3) {
            throw error3.getTargetException();
          }
          Object[] args2 = Invocations.args(shifted);
          Method call1 = Invocations.method(-8091483526597754966L, magic);
          Object target = matcher;
          try {
            result = (Boolean) call1.invoke(target, args2);
          } catch (InvocationTargetException error3) {
            throw error3.getTargetException();
          }
          if (token != null) {
            return result;
          }
          if (!result) {
            result = false;
            return result;
          }
          return true;
        } catch (Throwable error3) {
          error2 = error3;
        }
        throw passThrough(error2);
      } catch (Throwable error2) {
        error1 = error2;
        return false;
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  private static Object parseDate(Object input, long discriminator) throws Throwable {
    Object formatSource;
    InvocationTargetException error1;
    step1: {
      try {
        formatSource = input;
        if (discriminator <= 0L) {
          break step1;
        }
        if (formatSource == null) {
          return null;
        }
      } catch (Throwable error2) {
        throw passThrough(error2);
      }
      Object[] args1 = Invocations.noArgs();
      Method call = Invocations.method(1460074283897040073L, discriminator);
      try {
        formatSource = call.invoke(null, args1);
      } catch (InvocationTargetException error2) {
        error1 = error2;
        throw error1.getTargetException();
      }
    }
    DateFormat format;
    try {
      if (false) {
        throw (InvocationTargetException) null;
      }
      format = (DateFormat) formatSource;
    } catch (InvocationTargetException error2) {
      error1 = error2;
      throw error1.getTargetException();
    }
    return format.parse(String.valueOf(input));
  }

  private static LicenseStatus newNotification(StatusKind info, int level, @NlsContexts.NotificationContent String message) {
    return new TimedStatus(info, level, message);
  }

  private static LicenseStatus newMessage(@NlsContexts.NotificationContent String message) {
    return new MessageStatus(message);
  }

  private static LicenseStatus newEntry(ExpirationRequest info, int level) {
    return new CountdownStatus(info, level);
  }

  private static LicenseStatus newValue(ExpirationRequest info, Object value) {
    return new DatedStatus(info, value);
  }

  private static Predicate dateMatcher(Object value) {
    return (Predicate) ReflectionUtil.proxy(Predicate.class, (proxy, method, args) -> {
      long seed = 73328703543398L;
      Method dateMethod = Date.class.getMethod(decode(726914220 - 15579, 726914220 - 11886, (int) seed), Date.class);
      Object[] callArgs = Invocations.args(value, new Object[]{});
      Method invoker = Invocations.method(-7320015783929242805L, seed);
      try {
        return (Object) invoker.invoke(dateMethod, callArgs);
      } catch (InvocationTargetException error) {
        throw error.getTargetException();
      }
    });
  }

  private static boolean hasPrefix(byte[] payload, long discriminator) throws Throwable {
    long seed1 = discriminator ^ 0x2693bb6e0b71L;
    Object[] args1 = Invocations.args(decode(2044298790 - (char) -28742, 2044298790 - (char) -14125,
      (int) discriminator));
    Method call = Invocations.method(-335299426053600247L, discriminator);
    Object key;
    try {
      key = call.invoke(null, args1);
    } catch (InvocationTargetException error) {
      throw error.getTargetException();
    }
    Object[] args2 = Invocations.args(payload, key, seed1);
    Method call1 = Invocations.method(-335333104988088211L, discriminator);
    Object encoded;
    try {
      encoded = call1.invoke(null, args2);
    } catch (InvocationTargetException error) {
      throw error.getTargetException();
    }
    return String.valueOf(encoded).startsWith(decode(2044298790 - (char) -28733, 2044298790 - (char) -21592, (int) discriminator));
  }

  private static Object shiftDate(Object baseDate, int offsetDays, long discriminator) {
    try {
      GregorianCalendar calendar = new GregorianCalendar();
      Object[] args1 = Invocations.args((Date) Date.class.cast(baseDate));
      Method call = Invocations.method(-4560836555469269242L, discriminator);
      try {
        call.invoke(calendar, args1);
      } catch (InvocationTargetException error) {
        throw error.getTargetException();
      }
      Object[] args2 = Invocations.args(5, offsetDays);
      Method call1 = Invocations.method(-4560802431988409061L, discriminator);
      try {
        call1.invoke(calendar, args2);
      } catch (InvocationTargetException error) {
        throw error.getTargetException();
      }
      Object[] args3 = Invocations.noArgs();
      Method call2 = Invocations.method(-4560120006688366561L, discriminator);
      try {
        return (Date) call2.invoke(calendar, args3);
      } catch (InvocationTargetException error) {
        throw error.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  private static int daysBetween(long discriminator, Object start, Object end) {
    try {
      ChronoUnit unit = ChronoUnit.DAYS;
      Date startDate = (Date) Date.class.cast(start);
      Object[] args1 = Invocations.noArgs();
      Method call = Invocations.method(-7312330727467818456L, discriminator);
      Instant startInstant;
      try {
        startInstant = (Instant) call.invoke(startDate, args1);
      } catch (InvocationTargetException error) {
        throw error.getTargetException();
      }
      Date endDate = (Date) Date.class.cast(end);
      Object[] args2 = Invocations.noArgs();
      Method call1 = Invocations.method(-7312330727467818456L, discriminator);
      Instant endInstant;
      try {
        endInstant = (Instant) call1.invoke(endDate, args2);
      } catch (InvocationTargetException error) {
        throw error.getTargetException();
      }
      return (int) unit.between(startInstant, endInstant);
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  private static void fail(int code) {
    long seed = 1559334980050L;
    String message = String.format(decode(261877860 - 27134, 261877860 - 9367, (int) seed),
      decode(261877860 - 27133, 261877860 - 13510, (int) seed), decode(261877860 - 27140, -261877860 - -4852, (int) seed),
      decode(261877860 - 27139, -261877860 - -22350, (int) seed));
    throw new IllegalArgumentException(message);
  }

  public static void setMode(int mode) {
    LicenseValidator.mode = mode;
  }

  public static int getMode() {
    return mode;
  }

  public static int getStatus() {
    try {
      int current = getMode();
      try {
        if (current == 0) {
          return 14;
        }
        return 0;
      } catch (IllegalArgumentException error) {
        throw passThrough(error);
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  private static Throwable passThrough(Throwable error) {
    return error;
  }

  // Decrypts and caches one entry of the string table.
  private static String decode(int offset, int group, int discriminator) {
    int idx = (offset ^ discriminator ^ 0xfae) & 0xffff;
    if (decodedStrings[idx] == null) {
      char[] chars = encodedStrings[idx].toCharArray();
      int seed;
      switch (chars[0] & 0xff) {
        case 0:
          seed = 32;
          break;
        case 1:
          seed = 185;
          break;
        case 2:
          seed = 205;
          break;
        case 3:
          seed = 196;
          break;
        case 4:
          seed = 71;
          break;
        case 5:
          seed = 183;
          break;
        case 6:
          seed = 54;
          break;
        case 7:
          seed = 74;
          break;
        case 8:
          seed = 37;
          break;
        case 9:
          seed = 169;
          break;
        case 10:
          seed = 253;
          break;
        case 11:
          seed = 48;
          break;
        case 12:
          seed = 107;
          break;
        case 13:
          seed = 187;
          break;
        case 14:
          seed = 254;
          break;
        case 15:
          seed = 184;
          break;
        case 16:
          seed = 236;
          break;
        case 17:
          seed = 61;
          break;
        case 18:
          seed = 49;
          break;
        case 19:
          seed = 77;
          break;
        case 20:
          seed = 15;
          break;
        case 21:
          seed = 129;
          break;
        case 22:
          seed = 106;
          break;
        case 23:
          seed = 181;
          break;
        case 24:
          seed = 180;
          break;
        case 25:
          seed = 116;
          break;
        case 26:
          seed = 112;
          break;
        case 27:
          seed = 152;
          break;
        case 28:
          seed = 207;
          break;
        case 29:
          seed = 133;
          break;
        case 30:
          seed = 14;
          break;
        case 31:
          seed = 171;
          break;
        case 32:
          seed = 109;
          break;
        case 33:
          seed = 43;
          break;
        case 34:
          seed = 197;
          break;
        case 35:
          seed = 97;
          break;
        case 36:
          seed = 208;
          break;
        case 37:
          seed = 29;
          break;
        case 38:
          seed = 10;
          break;
        case 39:
          seed = 147;
          break;
        case 40:
          seed = 135;
          break;
        case 41:
          seed = 5;
          break;
        case 42:
          seed = 95;
          break;
        case 43:
          seed = 148;
          break;
        case 44:
          seed = 231;
          break;
        case 45:
          seed = 62;
          break;
        case 46:
          seed = 17;
          break;
        case 47:
          seed = 22;
          break;
        case 48:
          seed = 26;
          break;
        case 49:
          seed = 8;
          break;
        case 50:
          seed = 103;
          break;
        case 51:
          seed = 63;
          break;
        case 52:
          seed = 11;
          break;
        case 53:
          seed = 157;
          break;
        case 54:
          seed = 104;
          break;
        case 55:
          seed = 21;
          break;
        case 56:
          seed = 168;
          break;
        case 57:
          seed = 87;
          break;
        case 58:
          seed = 209;
          break;
        case 59:
          seed = 92;
          break;
        case 60:
          seed = 84;
          break;
        case 61:
          seed = 178;
          break;
        case 62:
          seed = 130;
          break;
        case 63:
          seed = 88;
          break;
        case 64:
          seed = 198;
          break;
        case 65:
          seed = 12;
          break;
        case 66:
          seed = 149;
          break;
        case 67:
          seed = 164;
          break;
        case 68:
          seed = 141;
          break;
        case 69:
          seed = 220;
          break;
        case 70:
          seed = 230;
          break;
        case 71:
          seed = 138;
          break;
        case 72:
          seed = 18;
          break;
        case 73:
          seed = 24;
          break;
        case 74:
          seed = 79;
          break;
        case 75:
          seed = 227;
          break;
        case 76:
          seed = 44;
          break;
        case 77:
          seed = 67;
          break;
        case 78:
          seed = 246;
          break;
        case 79:
          seed = 20;
          break;
        case 80:
          seed = 108;
          break;
        case 81:
          seed = 177;
          break;
        case 82:
          seed = 190;
          break;
        case 83:
          seed = 111;
          break;
        case 84:
          seed = 69;
          break;
        case 85:
          seed = 161;
          break;
        case 86:
          seed = 191;
          break;
        case 87:
          seed = 223;
          break;
        case 88:
          seed = 206;
          break;
        case 89:
          seed = 222;
          break;
        case 90:
          seed = 4;
          break;
        case 91:
          seed = 115;
          break;
        case 92:
          seed = 56;
          break;
        case 93:
          seed = 64;
          break;
        case 94:
          seed = 113;
          break;
        case 95:
          seed = 242;
          break;
        case 96:
          seed = 33;
          break;
        case 97:
          seed = 240;
          break;
        case 98:
          seed = 47;
          break;
        case 99:
          seed = 16;
          break;
        case 100:
          seed = 60;
          break;
        case 101:
          seed = 6;
          break;
        case 102:
          seed = 120;
          break;
        case 103:
          seed = 238;
          break;
        case 104:
          seed = 158;
          break;
        case 105:
          seed = 211;
          break;
        case 106:
          seed = 239;
          break;
        case 107:
          seed = 216;
          break;
        case 108:
          seed = 1;
          break;
        case 109:
          seed = 143;
          break;
        case 110:
          seed = 35;
          break;
        case 111:
          seed = 117;
          break;
        case 112:
          seed = 27;
          break;
        case 113:
          seed = 151;
          break;
        case 114:
          seed = 96;
          break;
        case 115:
          seed = 139;
          break;
        case 116:
          seed = 214;
          break;
        case 117:
          seed = 217;
          break;
        case 118:
          seed = 219;
          break;
        case 119:
          seed = 125;
          break;
        case 120:
          seed = 232;
          break;
        case 121:
          seed = 146;
          break;
        case 122:
          seed = 91;
          break;
        case 123:
          seed = 118;
          break;
        case 124:
          seed = 40;
          break;
        case 125:
          seed = 100;
          break;
        case 126:
          seed = 215;
          break;
        case 127:
          seed = 66;
          break;
        case 128:
          seed = 39;
          break;
        case 129:
          seed = 153;
          break;
        case 130:
          seed = 7;
          break;
        case 131:
          seed = 245;
          break;
        case 132:
          seed = 30;
          break;
        case 133:
          seed = 204;
          break;
        case 134:
          seed = 105;
          break;
        case 135:
          seed = 94;
          break;
        case 136:
          seed = 126;
          break;
        case 137:
          seed = 213;
          break;
        case 138:
          seed = 68;
          break;
        case 139:
          seed = 0;
          break;
        case 140:
          seed = 52;
          break;
        case 141:
          seed = 45;
          break;
        case 142:
          seed = 235;
          break;
        case 143:
          seed = 31;
          break;
        case 144:
          seed = 137;
          break;
        case 145:
          seed = 70;
          break;
        case 146:
          seed = 203;
          break;
        case 147:
          seed = 102;
          break;
        case 148:
          seed = 218;
          break;
        case 149:
          seed = 201;
          break;
        case 150:
          seed = 58;
          break;
        case 151:
          seed = 124;
          break;
        case 152:
          seed = 38;
          break;
        case 153:
          seed = 110;
          break;
        case 154:
          seed = 154;
          break;
        case 155:
          seed = 78;
          break;
        case 156:
          seed = 182;
          break;
        case 157:
          seed = 250;
          break;
        case 158:
          seed = 162;
          break;
        case 159:
          seed = 136;
          break;
        case 160:
          seed = 229;
          break;
        case 161:
          seed = 188;
          break;
        case 162:
          seed = 42;
          break;
        case 163:
          seed = 144;
          break;
        case 164:
          seed = 28;
          break;
        case 165:
          seed = 226;
          break;
        case 166:
          seed = 212;
          break;
        case 167:
          seed = 166;
          break;
        case 168:
          seed = 186;
          break;
        case 169:
          seed = 34;
          break;
        case 170:
          seed = 192;
          break;
        case 171:
          seed = 85;
          break;
        case 172:
          seed = 244;
          break;
        case 173:
          seed = 13;
          break;
        case 174:
          seed = 167;
          break;
        case 175:
          seed = 98;
          break;
        case 176:
          seed = 173;
          break;
        case 177:
          seed = 19;
          break;
        case 178:
          seed = 193;
          break;
        case 179:
          seed = 176;
          break;
        case 180:
          seed = 252;
          break;
        case 181:
          seed = 194;
          break;
        case 182:
          seed = 131;
          break;
        case 183:
          seed = 101;
          break;
        case 184:
          seed = 172;
          break;
        case 185:
          seed = 237;
          break;
        case 186:
          seed = 155;
          break;
        case 187:
          seed = 195;
          break;
        case 188:
          seed = 142;
          break;
        case 189:
          seed = 248;
          break;
        case 190:
          seed = 119;
          break;
        case 191:
          seed = 159;
          break;
        case 192:
          seed = 156;
          break;
        case 193:
          seed = 86;
          break;
        case 194:
          seed = 225;
          break;
        case 195:
          seed = 249;
          break;
        case 196:
          seed = 233;
          break;
        case 197:
          seed = 122;
          break;
        case 198:
          seed = 93;
          break;
        case 199:
          seed = 179;
          break;
        case 200:
          seed = 234;
          break;
        case 201:
          seed = 202;
          break;
        case 202:
          seed = 123;
          break;
        case 203:
          seed = 23;
          break;
        case 204:
          seed = 76;
          break;
        case 205:
          seed = 55;
          break;
        case 206:
          seed = 243;
          break;
        case 207:
          seed = 127;
          break;
        case 208:
          seed = 221;
          break;
        case 209:
          seed = 46;
          break;
        case 210:
          seed = 174;
          break;
        case 211:
          seed = 57;
          break;
        case 212:
          seed = 3;
          break;
        case 213:
          seed = 73;
          break;
        case 214:
          seed = 121;
          break;
        case 215:
          seed = 90;
          break;
        case 216:
          seed = 2;
          break;
        case 217:
          seed = 25;
          break;
        case 218:
          seed = 99;
          break;
        case 219:
          seed = 145;
          break;
        case 220:
          seed = 200;
          break;
        case 221:
          seed = 224;
          break;
        case 222:
          seed = 81;
          break;
        case 223:
          seed = 165;
          break;
        case 224:
          seed = 132;
          break;
        case 225:
          seed = 51;
          break;
        case 226:
          seed = 80;
          break;
        case 227:
          seed = 247;
          break;
        case 228:
          seed = 199;
          break;
        case 229:
          seed = 89;
          break;
        case 230:
          seed = 241;
          break;
        case 231:
          seed = 36;
          break;
        case 232:
          seed = 170;
          break;
        case 233:
          seed = 210;
          break;
        case 234:
          seed = 72;
          break;
        case 235:
          seed = 65;
          break;
        case 236:
          seed = 189;
          break;
        case 237:
          seed = 163;
          break;
        case 238:
          seed = 150;
          break;
        case 239:
          seed = 82;
          break;
        case 240:
          seed = 134;
          break;
        case 241:
          seed = 114;
          break;
        case 242:
          seed = 160;
          break;
        case 243:
          seed = 53;
          break;
        case 244:
          seed = 75;
          break;
        case 245:
          seed = 50;
          break;
        case 246:
          seed = 251;
          break;
        case 247:
          seed = 41;
          break;
        case 248:
          seed = 9;
          break;
        case 249:
          seed = 128;
          break;
        case 250:
          seed = 83;
          break;
        case 251:
          seed = 175;
          break;
        case 252:
          seed = 140;
          break;
        case 253:
          seed = 228;
          break;
        case 254:
          seed = 59;
          break;
        default:
          seed = 255;
          break;
      }
      int shift = seed;
      int mixed;
      int low = ((mixed = group ^ discriminator) & 0xff) - shift;
      if (low < 0) {
        low += 256;
      }
      int high = ((mixed & 0xffff) >>> 8) - shift;
      if (high < 0) {
        high += 256;
      }
      for (int i = 0; i < chars.length; i++) {
        int parity = i % 2;
        int pos = i;
        char c = chars[pos];
        if (parity == 0) {
          chars[pos] = (char) (c ^ low);
          low = ((low >>> 3 | low << 5) ^ chars[i]) & 0xff;
        }
        else {
          chars[pos] = (char) (c ^ high);
          high = ((high >>> 3 | high << 5) ^ chars[i]) & 0xff;
        }
      }
      decodedStrings[idx] = new String(chars).intern();
    }
    return decodedStrings[idx];
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    throw (T) throwable;
  }
}
