#!/bin/bash
# aar.sh REPO g:a:v... : resolve AndroidX deps like Gradle (highest version wins, pom
# <dependencyManagement> = constraints, KMP root -> its -android/-jvm artifact), download them
# with mvn, unpack classes into target/classes, compile resources with aapt (v1) into
# target/app.ap_, and generate + compile R classes for the app and every AAR with resources.
R=$1; shift; T=target; mkdir -p $T/classes $T/aar $T/gen; declare -A V D X E P
p(){ local g a v; IFS=: read g a v <<<"$1"; echo $R/${g//.//}/$a/$v/$a-$v.$2; }
k(){ local a=${2%-android}; echo $1:${a%-jvm}; }
max(){ printf "$1\n$2\n" | sort -V | tail -1; }
get(){ # download g:a:v:type... in one mvn run; what is missing is caught later
  local g a v e c; { echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId><version>1</version><dependencies>'
  for c; do IFS=: read g a v e <<<"$c"; echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>$e</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"; done
  echo '</dependencies></project>'; } >$T/dl.xml; mvn -q -B -f $T/dl.xml -Dmaven.repo.local=$R dependency:resolve >$T/dl.log; }
req(){ local K=$(k $1 $2) W; W=$(max $3 "${V[$K]}"); V[$K]=$W; [ "${D[$K]}" = $W ] || { D[$K]=$W; q+=($1:$2:$W); }; }
for c; do IFS=: read g a v <<<"$c"; req $g $a $v; done
while ((${#q[@]})); do
  m=(); for c in "${q[@]}"; do [ -f $(p $c pom) ] || m+=($c:pom); done; ((${#m[@]})) && get "${m[@]}"
  l=("${q[@]}"); q=()
  for c in "${l[@]}"; do IFS=: read g a v <<<"$c"; K=$(k $g $a); f=$(p $c pom)
    [ "${V[$K]}" = $v -a -f $f -a -z "${P[$c]}" ] || continue; P[$c]=1; r=; e=jar
    while read t G A W; do W=${W#[}; W=${W%%[],]*}; [[ $G = org.jetbrains.kotlin || $W = *'$'* ]] && continue
      case $t in
      +) e=${G/bundle/jar};;
      =) KK=$(k $G $A); [ "$(max $W "${V[$KK]}")" = "${V[$KK]}" ] || { V[$KK]=$W; [ "${D[$KK]}" ] && req $G $A $W; };;
      *) [[ $G = $g && ( $A = $a-android || $A = $a-jvm ) ]] && { r=1; [ "${P[$G:$A:$v]}" ] || q+=($G:$A:$v); continue; }; req $G $A $W;;
      esac
    done < <(awk '{match($0,/>[^<]*/);w=substr($0,RSTART+1,RLENGTH-1)}
      /<dependencyManagement>/{m="="} /<\/dependencyManagement>/{m=""}
      /<exclusions>|<build>|<profiles>/{x=1} /<\/exclusions>|<\/build>|<\/profiles>/{x=0}
      /<packaging>/{print "+",w,0,0} x{next} /<dependency>/{d=1;g=a=v=s=o=""}
      d&&/<groupId>/{g=w} d&&/<artifactId>/{a=w} d&&/<version>/{v=w} d&&/<scope>/{s=w} d&&/<optional>/{o=w}
      /<\/dependency>/{d=0;if(s!~/test|provided|system|import/&&o!="true"&&v!="")print m?m:"-",g,a,v}' $f)
    [ $r ] || { X[$K]=$a; E[$K]=$e; }
  done
done
a=(); for K in "${!D[@]}"; do [ "${E[$K]}" = pom ] && continue
  [ "${X[$K]}" ] || { echo "aar.sh: no pom for $K:${V[$K]}" >&2; exit 1; }; a+=(${K%:*}:${X[$K]}:${V[$K]}:${E[$K]}); done
m=(); for c in "${a[@]}"; do [ -f $(p ${c%:*} ${c##*:}) ] || m+=($c); done; ((${#m[@]})) && get "${m[@]}"
printf '%s\n' "${a[@]}" | sort >$T/deps.txt
S=; x=; for c in "${a[@]}"; do f=$(p ${c%:*} ${c##*:}); [ -f $f ] || { echo "aar.sh: missing $f" >&2; exit 1; }
  if [[ $c = *:aar ]]; then d=$T/aar/${c//:/_}; unzip -qqo $f -d $d; unzip -qqo $d/classes.jar -d $T/classes
    [ -d $d/res ] && S="$S -S $d/res"; [ -s $d/R.txt ] && x=$x:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
  else unzip -qqo $f -d $T/classes; fi; done
# aapt1 fixes: framework-res.apk is API 29, so core's android:lStar (API 31) becomes a local attr
# with the same R field name; aapt1 lacks the <id name=".."/> shorthand
sed -i 's/"android:lStar"/"android_lStar" format="float"/;s/<id name=/<item type="id" name=/' $T/aar/*/res/values/*.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages cn.com.elrotor.mobile.baidumap:cn.com.elrotor.mobile.common$x -J $T/gen -F $T/app.ap_ &&
javac -nowarn -d $T/classes $(find $T/gen -name '*.java')
