#!/bin/sh
# Builds the app as Android's Gradle plugin would and runs its tests.
set -e
npm ci
java -jar /usr/share/java/ivy.jar -ivy ivy.xml -retrieve 'target/lib/[artifact]-[revision].[ext]'
C=node_modules/@capacitor/android/capacitor/src/main
P=com.getcapacitor.android
aapt2 compile --dir $C/res -o target/lib/capacitor.zip
for a in target/lib/*.aar; do
  d=${a%.aar}
  unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d target/classes
  [ ! -d $d/res ] || aapt2 compile --dir $d/res -o $d.zip
  P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
aapt2 link -o target/app.ap_ -I target/lib/android-all-*.jar --manifest src/main/AndroidManifest.xml \
  -A src/main/assets -A $C/assets $(printf ' -R %s' target/lib/*.zip) --auto-add-overlay \
  --java target/gen --extra-packages $P
rm target/gen/online/raltatra/songil/R.java
javac -d target/classes -cp 'target/lib/*:target/classes' $(find $C/java target/gen src -name '*.java')
java -cp 'target/lib/*:target/classes:src/test/resources' org.junit.runner.JUnitCore online.raltatra.songil.MainActivityTest
