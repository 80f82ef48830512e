#!/usr/bin/env bash
# Finds what compiles: compiles from a clean class output, adds every file the compilers report
# errors in to excluded-sources.txt, and repeats until the build is clean. Start from an empty
# list to bring in all that compiles now.
cd "$(dirname "$0")/.."
for i in $(seq 1 ${1:-30}); do
  rm -rf target/classes target/aar; mkdir -p target; mvn -o -q -B compile -DskipTests > target/iterate.log 2>&1
  rc=$?
  if [ $rc = 0 ]; then echo "clean after $i"; break; fi
  grep -oE "(file://)?$PWD/target/sources/[^:]+\.(kt|java)" target/iterate.log | sed -E "s#(file://)?$PWD/target/sources/##" | sort -u > target/iterate-bad.txt
  n=$(wc -l < target/iterate-bad.txt)
  echo "iter $i: $n failing files"
  if [ $n = 0 ]; then echo "no file errors"; tail -30 target/iterate.log; break; fi
  cat excluded-sources.txt target/iterate-bad.txt | sort -u > target/iterate-ex.txt; cp target/iterate-ex.txt excluded-sources.txt
done
